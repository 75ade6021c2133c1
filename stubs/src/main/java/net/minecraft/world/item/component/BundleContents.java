// Stand-in for Minecraft 26.1.2's BundleContents: the stacks inside a bundle.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    /**
     * Unlike the game's, this codec never rejects contents over a bundle's weight limit.
     */
    public static final Codec<BundleContents> CODEC =
            ItemStack.CODEC.listOf().xmap(BundleContents::new, contents -> contents.items);

    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public Stream<ItemStack> itemCopyStream() {
        return items.stream().map(ItemStack::copy);
    }
}
