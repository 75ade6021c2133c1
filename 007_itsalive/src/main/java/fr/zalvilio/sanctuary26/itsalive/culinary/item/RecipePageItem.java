package fr.zalvilio.sanctuary26.itsalive.culinary.item;

import fr.zalvilio.sanctuary26.itsalive.culinary.knowledge.CulinaryRecipeKnowledge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A loose recipe page: reading it teaches one catalogue recipe its reader does not know yet, and uses the page up. */
public final class RecipePageItem extends Item {
    public RecipePageItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        if (!CulinaryRecipeKnowledge.learnRandomUnknown(serverPlayer)) {
            return InteractionResult.FAIL;
        }
        player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS_SERVER;
    }
}
