// Stand-in for Minecraft 26.1.2's AvatarRenderState (players and mannequins): a plain render state.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
    public boolean showCape;
}
