// Stand-in for Minecraft 26.1.2's MoverType: who moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
