// Stand-in for Minecraft 26.1.2's PathNavigation: path finding is not rebuilt; each tick a mob that was sent somewhere
// is to walk straight toward it (its move control steers, its travel moves it), until it is there or stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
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

    /** Sent to an entity, the mob is there where their boxes touch. */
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

    /**
     * The mob is there when it is horizontally as near as the game counts a path point reached (half its width for a
     * mob wider than 0.75, else 0.75 less half its width) or, sent to an entity, when their boxes touch; until then its
     * move control is to take it toward the target at the modifier.
     */
    public void tick(Mob mob) {
        if (target == null) {
            return;
        }
        double width = mob.getBbWidth();
        double reached = targetHalfWidth > 0.0D ? targetHalfWidth + width / 2.0D : width > 0.75D ? width / 2.0D : 0.75D - width / 2.0D;
        if (target.subtract(mob.position()).horizontalDistance() <= reached) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
