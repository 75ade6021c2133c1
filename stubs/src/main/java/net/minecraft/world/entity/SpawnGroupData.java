// Stand-in for Minecraft 26.1.2's SpawnGroupData: what the mobs of one spawn group share.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
