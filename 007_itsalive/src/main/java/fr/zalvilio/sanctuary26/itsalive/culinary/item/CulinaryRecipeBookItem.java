/*
 * Opens the culinary recipe book when the item is used, handing the held stack to
 * CulinaryRecipeKnowledge.openBook on the server side only.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.item;

import fr.zalvilio.sanctuary26.itsalive.culinary.knowledge.CulinaryRecipeKnowledge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The culinary recipe book: using it opens the recipes its reader (or its inscribed owner) learned. */
public final class CulinaryRecipeBookItem extends Item {
    public CulinaryRecipeBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a server player gets the book opened; the client does nothing but still answers
        // SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            CulinaryRecipeKnowledge.openBook(serverPlayer, player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }
}
