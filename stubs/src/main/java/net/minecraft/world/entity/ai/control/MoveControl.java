// Stand-in for Minecraft 26.1.2's MoveControl: a strafe wanted this tick moves the mob sideways and forward.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private float strafeForward;
    private float strafeRight;

    public void strafe(float forward, float right) {
        this.strafeForward = forward;
        this.strafeRight = right;
    }

    public float getStrafeForward() {
        return strafeForward;
    }

    public float getStrafeRight() {
        return strafeRight;
    }

    /** The wanted strafe, times the mob's movement speed, along its facing (forward) and to its right; then it is done. */
    public void tick(Mob mob) {
        if (strafeForward == 0.0F && strafeRight == 0.0F) {
            return;
        }
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double yaw = Math.toRadians(mob.getYRot());
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
        mob.move(MoverType.SELF, forward.scale(strafeForward * speed).add(right.scale(strafeRight * speed)));
        strafe(0.0F, 0.0F);
    }
}
