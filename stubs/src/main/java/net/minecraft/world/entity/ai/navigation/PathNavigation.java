// Stand-in for Minecraft 26.1.2's PathNavigation: path finding is not rebuilt; each tick the mob goes a straight step
// toward where it was sent, until it is there or stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;
    private double speedModifier;

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
    }

    public void stop() {
        target = null;
    }

    public boolean isDone() {
        return target == null;
    }

    /** Where the mob was last sent, or null. */
    public Vec3 getTargetPos() {
        return target;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    /** The mob's step: its movement speed times the modifier, straight toward the target (as far as blocks let it), facing it. */
    public void tick(Mob mob) {
        if (target == null) {
            return;
        }
        Vec3 toTarget = target.subtract(mob.position());
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        if (toTarget.horizontalDistanceSqr() > 1.0E-6D) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(toTarget.z, toTarget.x)) - 90.0F);
            mob.yBodyRot = mob.getYRot();
        }
        if (toTarget.length() <= step) {
            mob.move(MoverType.SELF, toTarget);
            stop();
        } else {
            mob.move(MoverType.SELF, toTarget.normalize().scale(step));
        }
    }
}
