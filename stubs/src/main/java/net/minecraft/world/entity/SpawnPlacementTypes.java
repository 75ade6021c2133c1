// Stand-in for Minecraft 26.1.2's SpawnPlacementTypes: where a natural spawn may stand (natural spawning is not rebuilt).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType("on_ground");
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType("no_restrictions");

    record SpawnPlacementType(String name) {
    }
}
