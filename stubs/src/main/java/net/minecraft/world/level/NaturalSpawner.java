// Stand-in for Minecraft 26.1.2's NaturalSpawner: natural mob spawning is not rebuilt; a monster pass puts one zombie on a free spot with a floor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.zombie.Zombie;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** A spawn pass of the category at the position: for monsters, a zombie where two blocks of air stand on a solid block. */
    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, BlockPos pos) {
        if (category != MobCategory.MONSTER || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()
                || !level.getBlockState(pos.below()).blocksMotion()) {
            return;
        }
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.NATURAL);
        zombie.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(zombie);
    }
}
