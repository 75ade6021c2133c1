// Stand-in for Minecraft 26.1.2's LookControl: the head turns at once to what the mob was told to look at; the last
// target is kept.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private Vec3 wanted;

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getEyePosition());
    }

    public void setLookAt(Vec3 pos) {
        this.wanted = pos;
    }

    public Vec3 getWanted() {
        return wanted;
    }

    /** Turns the mob's head (yaw and pitch) from its eyes to the wanted point. */
    public void tick(Mob mob) {
        if (wanted != null) {
            Vec3 to = wanted.subtract(mob.getEyePosition());
            mob.setYHeadRot((float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0F);
            mob.setXRot((float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance())));
        }
    }
}
