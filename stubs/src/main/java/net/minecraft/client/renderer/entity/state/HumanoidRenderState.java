// Stand-in for Minecraft 26.1.2's HumanoidRenderState: a plain render state of a humanoid.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public float attackTime;
    public boolean isCrouching;
}
