// Stand-in for Minecraft 26.1.2's ItemInput: the item that a command names, made into stacks.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public ItemStack createItemStack(int count) {
        return new ItemStack(item, count);
    }
}
