// Stand-in for Minecraft 26.1.2's Camera: a position and a rotation, set by whoever moves it.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forward = new Vector3f(0.0f, 0.0f, -1.0f);
    private final Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
    private final Vector3f left = new Vector3f(-1.0f, 0.0f, 0.0f);
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();
    private float yRot;
    private float xRot;

    /** The near plane's centre and half extents, relative to the camera. */
    public record NearPlane(Vec3 center, Vec3 left, Vec3 up) {
        /** The point at (x, y) on the plane, -1..1 from its middle, relative to the camera. */
        public Vec3 getPointOnPlane(float x, float y) {
            return center.add(left.scale(-x)).add(up.scale(y));
        }
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3fc forwardVector() {
        return forward;
    }

    public Vector3fc upVector() {
        return up;
    }

    public Vector3fc leftVector() {
        return left;
    }

    public float yaw() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** The plane 0.05 blocks ahead of the camera that the view of that field of view (degrees) spans. */
    public NearPlane getNearPlane(float fov) {
        double halfHeight = Math.tan(Math.toRadians(fov) / 2.0D) * 0.05D;
        Vector3f left = rotation.transform(new Vector3f(-1.0f, 0.0f, 0.0f));
        Vector3f up = rotation.transform(new Vector3f(0.0f, 1.0f, 0.0f));
        return new NearPlane(new Vec3(forward.x() * 0.05D, forward.y() * 0.05D, forward.z() * 0.05D),
                new Vec3(left.x(), left.y(), left.z()).scale(halfHeight), new Vec3(up.x(), up.y(), up.z()).scale(halfHeight));
    }

    /** Turns the camera; yaw and pitch in degrees, as an entity's. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0.0f);
        rotation.transform(0.0f, 0.0f, -1.0f, forward);
        rotation.transform(0.0f, 1.0f, 0.0f, up);
        rotation.transform(-1.0f, 0.0f, 0.0f, left);
    }

    /** A frame's camera: at the client player's eyes, looking as the player looks (first person). */
    public void update(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            setPosition(minecraft.player.getEyePosition());
            setRotation(minecraft.player.getYRot(), minecraft.player.getXRot());
        }
    }

    /** The fluid the camera is in: water, lava, or none. */
    public FogType getFluidInCamera() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return FogType.NONE;
        }
        FluidState fluid = minecraft.level.getBlockState(blockPosition()).getFluidState();
        return fluid.is(Fluids.WATER) ? FogType.WATER : fluid.is(Fluids.LAVA) ? FogType.LAVA : FogType.NONE;
    }
}
