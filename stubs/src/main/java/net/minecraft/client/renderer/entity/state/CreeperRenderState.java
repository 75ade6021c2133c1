// Stand-in for Minecraft 26.1.2's CreeperRenderState: a plain render state of a creeper.
package net.minecraft.client.renderer.entity.state;

public class CreeperRenderState extends LivingEntityRenderState {
    public float swelling;
    public boolean isPowered;
}
