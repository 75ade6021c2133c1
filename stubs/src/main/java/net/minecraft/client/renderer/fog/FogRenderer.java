// Stand-in for Minecraft 26.1.2's FogRenderer: sets up a frame's fog from the render distance (the sky's own colours are not rebuilt).
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.material.FogType;

public class FogRenderer {
    /** The fog of this frame: it ends at the render distance (a few blocks away in a fluid) and starts at 90 % of it. */
    public FogData setupFog(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker, ClientLevel level) {
        FogData fog = new FogData();
        float end = camera.getFluidInCamera() == FogType.NONE ? renderDistanceChunks * 16.0F : 8.0F;
        fog.environmentalStart = end * 0.9F;
        fog.environmentalEnd = end;
        fog.renderDistanceStart = end * 0.9F;
        fog.renderDistanceEnd = end;
        fog.skyEnd = end;
        fog.cloudEnd = end * 2.0F;
        fog.color.set(0.75F, 0.85F, 1.0F, 1.0F);
        return fog;
    }
}
