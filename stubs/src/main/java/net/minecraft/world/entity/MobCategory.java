// Stand-in for Minecraft 26.1.2's MobCategory: the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC
}
