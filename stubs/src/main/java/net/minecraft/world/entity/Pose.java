// Stand-in for Minecraft 26.1.2's Pose: the body poses that an entity's size depends on.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
