// Stand-in for Minecraft 26.1.2's PathfinderMob: a mob that walks by paths (path finding is not rebuilt).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
