// Stand-in for Minecraft 26.1.2's PathNavigation: path finding and walking are not rebuilt; the navigation keeps
// where it was sent until it is stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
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
}
