// Stand-in for Minecraft 26.1.2's LootItem: a loot entry that gives one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public record LootItem(Item item) {
    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public record Builder(Item item) {
        public LootItem build() {
            return new LootItem(item);
        }
    }
}
