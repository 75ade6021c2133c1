// Stand-in for Minecraft 26.1.2's Relative: the teleport coordinates taken relative to the entity.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
