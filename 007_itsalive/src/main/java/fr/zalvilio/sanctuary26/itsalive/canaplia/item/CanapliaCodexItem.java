/*
 * On the server, using the item hands the player and the held stack to CanapliaKnowledge.open,
 * which shows the codex.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.item;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaKnowledge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The Canaplia codex: using it opens the varieties its reader (or its inscribed owner) knows. */
public final class CanapliaCodexItem extends Item {
    public CanapliaCodexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a ServerPlayer reaches open. The held stack goes along so the codex in hand decides
        // what opens.
        if (player instanceof ServerPlayer serverPlayer) {
            CanapliaKnowledge.open(serverPlayer, player.getItemInHand(hand));
        }
        // Returns SUCCESS on both sides, whether or not open was reached.
        return InteractionResult.SUCCESS;
    }
}
