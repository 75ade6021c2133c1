// Stand-in for Minecraft 26.1.2's MoveControl: a walking mob's steering, which its travel then carries out. Each tick
// it turns the mob toward the wanted position and sets its speed and forward input (its movement speed times the
// modifier), or sets the wanted strafe along and across its facing; a mob that walks into a block on the ground jumps.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    /** The vertical speed of a jump. */
    private static final double JUMP_POWER = 0.42D;

    private Vec3 wanted;
    private double speedModifier;
    private boolean strafing;
    private float strafeForward;
    private float strafeRight;

    /** The mob is to walk toward the point this tick (navigation sets it each tick), at its speed times the modifier. */
    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wanted = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        this.strafing = false;
    }

    /** The mob is to strafe this tick, at the speed of the last wanted position (forward and right of at most 1). */
    public void strafe(float forward, float right) {
        this.strafeForward = forward;
        this.strafeRight = right;
        this.strafing = true;
    }

    public float getStrafeForward() {
        return strafeForward;
    }

    public float getStrafeRight() {
        return strafeRight;
    }

    /** Sets the mob's speed and inputs for this tick's travel (none when nothing is wanted), then it is done. */
    public void tick(Mob mob) {
        float speed = (float) (mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        mob.xxa = 0.0F;
        mob.zza = 0.0F;
        mob.setSpeed(0.0F);
        if (strafing) {
            float scale = speed / Math.max(1.0F, (float) Math.sqrt(strafeForward * strafeForward + strafeRight * strafeRight));
            mob.setSpeed(speed);
            mob.zza = strafeForward * scale;
            mob.xxa = strafeRight * scale;
        } else if (wanted != null && wanted.subtract(mob.position()).horizontalDistanceSqr() > 2.5E-7D) {
            Vec3 to = wanted.subtract(mob.position());
            mob.setYRot((float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0F);
            mob.yBodyRot = mob.getYRot();
            mob.setSpeed(speed);
            mob.zza = speed;
            if (mob.onGround() && mob.horizontalCollision) {
                mob.setDeltaMovement(mob.getDeltaMovement().x, JUMP_POWER, mob.getDeltaMovement().z);
            }
        }
        wanted = null;
        strafing = false;
    }
}
