// Stand-in for Minecraft 26.1.2's ItemStackTemplate: an item, count and components from which stacks are made.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

public final class ItemStackTemplate {
    /** {id, count, components}, as an item stack is written. */
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::new, template -> template.stack);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC =
            ItemStack.STREAM_CODEC.map(ItemStackTemplate::new, template -> template.stack);

    private final ItemStack stack;

    public ItemStackTemplate(ItemLike item) {
        this(new ItemStack(item));
    }

    public ItemStackTemplate(ItemLike item, int count) {
        this(new ItemStack(item, count));
    }

    private ItemStackTemplate(ItemStack stack) {
        this.stack = stack.copy();
    }

    public Item item() {
        return stack.getItem();
    }

    public int count() {
        return stack.getCount();
    }

    /** A new stack made from the template. */
    public ItemStack create() {
        return stack.copy();
    }
}
