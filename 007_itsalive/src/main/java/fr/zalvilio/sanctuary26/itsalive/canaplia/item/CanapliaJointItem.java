/*
 * A usable item tied to one variant key chosen at construction. On the server, using it passes the
 * player and that key to CanapliaEffects.consume, then takes one item from the held stack. On the
 * client it only reports success.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.item;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaEffects;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A rolled joint of one variety: using it starts (or extends) that variety's effect session and uses one up. */
public final class CanapliaJointItem extends Item {
    /**
     * This is set once in the constructor and never changes, so each registered joint item stands
     * for exactly one variant.
     */
    private final CanapliaVariantKey variant;

    public CanapliaJointItem(CanapliaVariantKey variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    public CanapliaVariantKey variant() {
        return variant;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server-side player applies the effect and shrinks the stack, so neither happens
        // twice. The client path just returns SUCCESS so the use shows locally.
        if (player instanceof ServerPlayer serverPlayer) {
            CanapliaEffects.consume(serverPlayer, variant);
            // The effect is applied first and the stack shrinks after. Passing the player lets
            // ItemStack.consume decide whether the shrink applies, as in creative mode.
            player.getItemInHand(hand).consume(1, player);
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.SUCCESS;
    }
}
