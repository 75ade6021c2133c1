/*
 * Carries everything an outcome needs during one roll: the server level, block position, player,
 * random source, roll source and dry streak. It is handed to both availability predicates and
 * actions.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public record OnlyFunRollContext(
        ServerLevel level,
        BlockPos pos,
        ServerPlayer player,
        RandomSource random,
        OnlyFunSource source,
        int dryStreak
) {
    /**
     * Uses the middle of the block, 0.5 in from its corner on each axis.
     */
    public Vec3 center() {
        return Vec3.atCenterOf(pos);
    }
}
