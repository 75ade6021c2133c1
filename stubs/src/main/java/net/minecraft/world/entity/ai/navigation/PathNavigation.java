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
    private double targetHalfWidth;

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        this.targetHalfWidth = 0.0D;
        return true;
    }

    /** Sent to an entity, the mob stops where their boxes touch. */
    public boolean moveTo(Entity entity, double speedModifier) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
        this.targetHalfWidth = entity.getBbWidth() / 2.0D;
        return true;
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
        double left = toTarget.length() - (targetHalfWidth > 0.0D ? targetHalfWidth + mob.getBbWidth() / 2.0D : 0.0D);
        if (toTarget.horizontalDistanceSqr() > 1.0E-6D) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(toTarget.z, toTarget.x)) - 90.0F);
            mob.yBodyRot = mob.getYRot();
        }
        if (left <= step) {
            mob.move(MoverType.SELF, toTarget.normalize().scale(Math.max(left, 0.0D)));
            stop();
        } else {
            mob.move(MoverType.SELF, toTarget.normalize().scale(step));
        }
    }
}
