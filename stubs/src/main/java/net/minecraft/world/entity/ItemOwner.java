// Stand-in for Minecraft 26.1.2's ItemOwner: what holds a displayed item (its level, position and rotation).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface ItemOwner {
    Level level();

    Vec3 position();

    float getVisualRotationYInDegrees();
}
