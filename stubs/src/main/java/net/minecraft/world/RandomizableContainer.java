// Stand-in for Minecraft 26.1.2's RandomizableContainer: a container filled from its loot table when first opened.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> lootTable, long seed);

    long getLootTableSeed();

    Level getLevel();

    /**
     * Fills the container from its loot table on a server, once: the table key is dropped first. A seed of 0 rolls
     * with the level's random, another with a random of that seed.
     */
    default void unpackLootTable(Player player) {
        ResourceKey<LootTable> key = getLootTable();
        Level level = getLevel();
        if (key == null || level == null || level.getServer() == null) {
            return;
        }
        long seed = getLootTableSeed();
        setLootTable(null, 0L);
        level.getServer().reloadableRegistries().getLootTable(key)
                .fill(this, new LootContext(seed == 0L ? level.getRandom() : RandomSource.create(seed), null));
    }
}
