// Stand-in for Minecraft 26.1.2's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** Scaled by the factor (a fixed size keeps its size). */
    public EntityDimensions scale(float factor) {
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, false);
    }

    /** The box of these dimensions standing at the position (its bottom centre). */
    public net.minecraft.world.phys.AABB makeBoundingBox(net.minecraft.world.phys.Vec3 position) {
        return new net.minecraft.world.phys.AABB(position.x - width / 2.0D, position.y, position.z - width / 2.0D,
                position.x + width / 2.0D, position.y + height, position.z + width / 2.0D);
    }
}
