// Stand-in for Minecraft 26.1.2's MoveControl: steering is not rebuilt; the wanted move is kept.
package net.minecraft.world.entity.ai.control;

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
}
