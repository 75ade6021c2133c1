// Stand-in for Minecraft 26.1.2's ChickenRenderState: a plain render state.
package net.minecraft.client.renderer.entity.state;

public class ChickenRenderState extends LivingEntityRenderState {
    public float flap;
    public float flapSpeed;
}
