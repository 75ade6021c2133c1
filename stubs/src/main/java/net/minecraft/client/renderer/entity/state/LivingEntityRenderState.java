// Stand-in for Minecraft 26.1.2's LivingEntityRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float yRot;
    public float xRot;
    public boolean isBaby;
}
