// Stand-in for Minecraft 26.1.2's SkyRenderer: extraction fills the sky render state; nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;

public class SkyRenderer {
    public void extractRenderState(ClientLevel level, float partialTick, Camera camera, SkyRenderState state) {
        state.shouldRenderDarkDisc = true;
    }
}
