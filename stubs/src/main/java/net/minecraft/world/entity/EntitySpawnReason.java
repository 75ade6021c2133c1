// Stand-in for Minecraft 26.1.2's EntitySpawnReason: why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    COMMAND,
    SPAWN_ITEM_USE,
    TRIGGERED,
    BREEDING,
    CHUNK_GENERATION,
    EVENT,
    SPAWNER,
    LOAD
}
