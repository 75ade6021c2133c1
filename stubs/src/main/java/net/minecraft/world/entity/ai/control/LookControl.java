// Stand-in for Minecraft 26.1.2's LookControl: turning the head is not animated; the last target is kept.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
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
}
