// Stand-in for Minecraft 26.1.2's SkyRenderState: only the fields that the mods touch.
package net.minecraft.client.renderer.state.level;

public class SkyRenderState {
    public boolean shouldRenderDarkDisc;
}
