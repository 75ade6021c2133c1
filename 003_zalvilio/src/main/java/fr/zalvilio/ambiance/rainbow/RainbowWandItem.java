/*
 * Makes the wand's right click on a block feed RainbowWandActions: sneaking undoes the last
 * rainbow, otherwise the block above the clicked one becomes a foot, and the item always shows the
 * enchantment glint.
 */
package fr.zalvilio.ambiance.rainbow;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public final class RainbowWandItem extends Item {
    public RainbowWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; selection, building and undo all run on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (context.isSecondaryUseActive()) {
            return RainbowWandActions.undoLast(context.getPlayer(), context.getLevel());
        }
        // above() targets the block on top of the clicked face, the same offset the left-click
        // handler in AmbianceItems uses.
        return RainbowWandActions.createOrSelect(context.getPlayer(), context.getLevel(), context.getHand(), context.getClickedPos().above());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
