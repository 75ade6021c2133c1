// Stand-in for Minecraft 26.1.2's LightmapRenderStateExtractor: fills a frame's lightmap state from the client's level and player.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.world.effect.MobEffects;

public class LightmapRenderStateExtractor {
    /** Daylight scales the sky light (full from tick 0 to 12000); block light is plain white; brightness is the default 0.5. */
    public void extract(LightmapRenderState state, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        state.needsUpdate = minecraft.level != null && minecraft.player != null;
        if (!state.needsUpdate) {
            return;
        }
        long time = Math.floorMod(minecraft.level.getDefaultClockTime(), 24_000L);
        state.skyFactor = time < 12_000L ? 1.0F : 0.2F;
        state.blockFactor = 1.0F;
        state.brightness = 0.5F;
        state.nightVisionEffectIntensity = minecraft.player.getEffect(MobEffects.NIGHT_VISION) != null ? 1.0F : 0.0F;
        state.ambientColor.set(0.05F, 0.05F, 0.05F);
        state.skyLightColor.set(1.0F, 1.0F, 1.0F);
        state.blockLightTint.set(1.0F, 1.0F, 1.0F);
    }
}
