// Stand-in for Minecraft 26.1.2's DispenseItemBehavior: what a dispenser does with the stack it fires.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** Fires the stack; answers what stays in the slot. */
    ItemStack dispense(BlockSource source, ItemStack stack);
}
