// Stand-in for Minecraft 26.1.2's ItemContainerContents: the stacks stored in a container item.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * The game saves slot-and-item pairs, at most 256; this stub saves a bare list of stacks,
     * empty ones included.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::new, contents -> contents.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemContainerContents contents && contents.items.size() == items.size()
                && java.util.stream.IntStream.range(0, items.size())
                        .allMatch(i -> ItemStack.matches(items.get(i), contents.items.get(i)));
    }

    @Override
    public int hashCode() {
        return items.stream().mapToInt(stack -> ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount()).sum();
    }
}
