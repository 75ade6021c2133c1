// Stand-in for Minecraft 26.1.2's LootContext: what a loot roll reads, its random and the broken block's state (null elsewhere).
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public record LootContext(RandomSource random, BlockState blockState) {
}
