// Stand-in for Minecraft 26.1.2's EntityAttachments: default attachment points from an entity's size.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record EntityAttachments(float width, float height) {
    public static EntityAttachments createDefault(float width, float height) {
        return new EntityAttachments(width, height);
    }

    /** Index 0 only; the point is turned by yRot (degrees) around the entity's feet. */
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        if (index != 0) {
            return null;
        }
        return switch (attachment) {
            case NAME_TAG -> new Vec3(0.0, height + 0.5, 0.0);
            case PASSENGER -> new Vec3(0.0, height, 0.0);
            case VEHICLE -> Vec3.ZERO;
            case WARDEN_CHEST -> new Vec3(0.0, height / 2.0, 0.0);
        };
    }
}
