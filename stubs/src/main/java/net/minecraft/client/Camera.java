// Stand-in for Minecraft 26.1.2's Camera: a position and a rotation, set by whoever moves it.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forward = new Vector3f(0.0f, 0.0f, -1.0f);

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3fc forwardVector() {
        return forward;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Turns the camera; yaw and pitch in degrees, as an entity's. */
    public void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0.0f);
        rotation.transform(0.0f, 0.0f, -1.0f, forward);
    }
}
