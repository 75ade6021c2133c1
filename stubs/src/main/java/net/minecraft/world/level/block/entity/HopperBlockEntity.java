// Stand-in for Minecraft 26.1.2's HopperBlockEntity: only its static item moves into a neighbouring container (no hopper block is registered).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class HopperBlockEntity {
    private HopperBlockEntity() {
    }

    /** The container of the block entity at pos, or null (containers of entities are not looked for). */
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /**
     * Puts the stack into the destination through the given face (a worldly container's slots for that face), first
     * onto matching stacks, then into empty slots; answers what did not fit. The stack itself is used up.
     */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction face) {
        int[] slots;
        if (destination instanceof WorldlyContainer worldly && face != null) {
            slots = worldly.getSlotsForFace(face);
        } else {
            slots = new int[destination.getContainerSize()];
            for (int slot = 0; slot < slots.length; slot++) {
                slots[slot] = slot;
            }
        }
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot : slots) {
                if (stack.isEmpty()) {
                    break;
                }
                if (!destination.canPlaceItem(slot, stack) || (destination instanceof WorldlyContainer worldly && face != null
                        && !worldly.canPlaceItemThroughFace(slot, stack, face))) {
                    continue;
                }
                ItemStack target = destination.getItem(slot);
                int limit = destination.getMaxStackSize(stack);
                if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
                    int moved = Math.min(stack.getCount(), limit - target.getCount());
                    if (moved > 0) {
                        target.grow(moved);
                        stack.shrink(moved);
                    }
                } else if (pass == 1 && target.isEmpty()) {
                    destination.setItem(slot, stack.split(Math.min(stack.getCount(), limit)));
                }
            }
        }
        return stack;
    }
}
