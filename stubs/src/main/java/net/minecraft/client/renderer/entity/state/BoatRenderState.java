// Stand-in for Minecraft 26.1.2's BoatRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.entity.state;

public class BoatRenderState extends EntityRenderState {
    public float yRot;
}
