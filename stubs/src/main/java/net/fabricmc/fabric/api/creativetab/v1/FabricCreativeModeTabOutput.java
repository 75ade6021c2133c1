// Stand-in for Fabric API's FabricCreativeModeTabOutput: collects the items listed in a creative tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> items = new ArrayList<>();

    public void accept(ItemLike item) {
        items.add(new ItemStack(item.asItem()));
    }

    public List<ItemStack> items() {
        return items;
    }
}
