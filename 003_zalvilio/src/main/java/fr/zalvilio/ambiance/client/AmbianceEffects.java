/*
 * Reworks the client's fog, lightmap and cloud height based on time of day, weather and nearby
 * swamp-like biomes. nightFactor turns the clock into a 0-to-1 night weight, which both the fog
 * and lightmap paths combine with rain and thunder levels. The fog path also samples the swamp
 * mask around the camera and blends fog toward purple. All color changes go through one
 * luminance-based saturate-and-scale helper.
 */
package fr.zalvilio.ambiance.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

public final class AmbianceEffects {
    private static final float FULL_CIRCLE = (float) (Math.PI * 2.0D);
    private static final float DAY_LENGTH = 24000.0F;
    private static final float DAY_FOG_INTENSITY = 1.5F;
    private static final float NIGHT_FOG_INTENSITY = 2.0F;
    private static final float MIN_CLOUD_HEIGHT = 288.0F;
    private static final int SWAMP_FOG_SAMPLE_STEP = 24;
    private static final int SWAMP_FOG_SAMPLE_RADIUS = 2;

    private AmbianceEffects() {
    }

    public static void adjustFog(
            FogData fogData,
            Camera camera,
            int viewDistance,
            DeltaTracker deltaTracker,
            ClientLevel level
    ) {
        // Nothing changes when there is no fog data or when the camera's fog type is anything but
        // NONE.
        if (fogData == null || camera.getFluidInCamera() != FogType.NONE) {
            return;
        }

        float tickDelta = deltaTracker.getGameTimeDeltaPartialTick(false);
        // Example: view distance 12 gives 192 blocks. On a clear midday sky (night, weather and
        // pressure 0, intensity 1.5), fog starts at 192 × 0.25 / 1.5 = 32 and ends at 192 × 0.96 /
        // 1.5 = 122.88.
        float renderDistance = Math.max(32.0F, viewDistance * 16.0F);
        float night = nightFactor(level, tickDelta);
        float rain = level.getRainLevel(tickDelta);
        float thunder = level.getThunderLevel(tickDelta);
        // Weather is capped at 0.65. Pressure takes whichever is larger, a quarter of the night
        // weight or the weather, so storms pull the fog end closer than night alone.
        float weather = Mth.clamp(rain * 0.35F + thunder * 0.45F, 0.0F, 0.65F);
        float pressure = Math.max(night * 0.25F, weather);
        float fogIntensity = Mth.lerp(night, DAY_FOG_INTENSITY, NIGHT_FOG_INTENSITY);

        float fogStart = renderDistance * Mth.lerp(weather, 0.25F, 0.12F) / fogIntensity;
        float fogEnd = renderDistance * Mth.lerp(pressure, 0.96F, 0.72F) / fogIntensity;
        // Keeps at least 16 blocks between fog start and fog end.
        fogEnd = Math.max(fogStart + 16.0F, fogEnd);

        fogData.environmentalStart = fogStart;
        fogData.environmentalEnd = fogEnd;
        fogData.renderDistanceStart = fogStart;
        fogData.renderDistanceEnd = Math.max(fogEnd, renderDistance / fogIntensity);
        // Sky and cloud ends are only lowered through min, never pushed past what the game already
        // set.
        fogData.skyEnd = Math.min(
                fogData.skyEnd,
                renderDistance * Mth.lerp(night, 0.82F, 0.65F) / fogIntensity
        );
        fogData.cloudEnd = Math.min(fogData.cloudEnd, renderDistance * 0.78F / fogIntensity);

        Vector4f color = fogData.color;
        // The void color swap runs before the saturate-and-dim step, so a replaced color is still
        // adjusted.
        keepFogColorInVoid(color, camera, level, tickDelta);
        // Full night under a clear sky gives 1 - 0.48 = 0.52; adding full weather gives about
        // 0.377, which is clamped to 0.38.
        float dim = Mth.clamp(1.0F - night * 0.48F - weather * 0.22F, 0.38F, 1.0F);
        float saturation = 1.18F + night * 0.10F;
        setAdjustedColor(color, saturation, dim);

        float swamp = swampFogInfluence(level, camera.blockPosition());

        // Below 0.01 influence the purple blend is skipped; the blend weight is at most 0.54 times
        // the influence.
        if (swamp > 0.01F) {
            float purple = swamp * Mth.clamp(0.34F + weather * 0.14F + night * 0.06F, 0.0F, 0.54F);
            color.set(
                    Mth.lerp(purple, color.x(), 0.56F),
                    Mth.lerp(purple, color.y(), 0.35F),
                    Mth.lerp(purple, color.z(), 0.76F),
                    color.w()
            );
        }
    }

    public static void adjustLightmap(LightmapRenderState state, float tickDelta) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;

        // Skips all work without a loaded level and player, or when the lightmap needs no update.
        if (level == null || minecraft.player == null || !state.needsUpdate) {
            return;
        }

        float nightVision = Mth.clamp(state.nightVisionEffectIntensity, 0.0F, 1.0F);
        // Full night vision keeps only 15% of the night weight, so most night dimming disappears.
        float night = nightFactor(level, tickDelta) * (1.0F - nightVision * 0.85F);
        float rain = level.getRainLevel(tickDelta);
        float thunder = level.getThunderLevel(tickDelta);
        float weather = Mth.clamp(rain * 0.22F + thunder * 0.32F, 0.0F, 0.50F);
        float skyDimming = Mth.clamp(1.0F - night * 0.72F - weather, 0.16F, 1.0F);

        state.skyFactor *= skyDimming;
        state.ambientColor = adjustedColor(
                state.ambientColor,
                1.14F,
                Mth.clamp(1.0F - night * 0.58F - weather * 0.18F, 0.24F, 1.0F)
        );
        state.skyLightColor = adjustedColor(
                state.skyLightColor,
                1.12F,
                Mth.clamp(1.0F - night * 0.36F - weather * 0.12F, 0.42F, 1.0F)
        );
        state.blockLightTint = warmBlockLight(state.blockLightTint, night);
        state.blockFactor *= Mth.lerp(night, 1.0F, 1.08F);
        // Brightness is only capped, from 0.58 by day down to 0.14 at full night, and never
        // raised.
        state.brightness = Math.min(state.brightness, Mth.lerp(night, 0.58F, 0.14F));
    }

    /**
     * Raises clouds to at least 288 and leaves higher clouds unchanged.
     */
    public static float adjustCloudHeight(float cloudHeight) {
        return Math.max(cloudHeight, MIN_CLOUD_HEIGHT);
    }

    private static float nightFactor(ClientLevel level, float tickDelta) {
        if (!level.dimensionType().hasSkyLight() || level.dimensionType().hasFixedTime()) {
            return 0.0F;
        }

        // Maps the clock into [0,1) over a 24000-tick day. At 0.75 (tick 18000) the cosine is 1,
        // giving (1 - 0.02) / 0.98 = 1; at 0.5 the cosine is 0 and at 0.25 it is -1, and both
        // clamp to 0.
        float dayTime = (Math.floorMod(level.getDefaultClockTime(), (long) DAY_LENGTH) + tickDelta) / DAY_LENGTH;
        float midnightWave = (float) Math.cos((dayTime - 0.75F) * FULL_CIRCLE);
        return Mth.clamp((midnightWave - 0.02F) / 0.98F, 0.0F, 1.0F);
    }

    /**
     * Samples a 5 × 5 grid, 24 blocks apart, at the camera's height. The center has weight 4 and
     * every other cell 1/Manhattan distance, about 15.67 in all. The weighted mean of the mask's
     * red channel then goes through smoothstep, so 0.5 stays 0.5 and 0.25 becomes about 0.156.
     */
    private static float swampFogInfluence(ClientLevel level, BlockPos center) {
        float total = 0.0F;
        float weightTotal = 0.0F;

        for (int x = -SWAMP_FOG_SAMPLE_RADIUS; x <= SWAMP_FOG_SAMPLE_RADIUS; x++) {
            for (int z = -SWAMP_FOG_SAMPLE_RADIUS; z <= SWAMP_FOG_SAMPLE_RADIUS; z++) {
                int distance = Math.abs(x) + Math.abs(z);
                float weight = distance == 0 ? 4.0F : 1.0F / distance;
                BlockPos sample = center.offset(x * SWAMP_FOG_SAMPLE_STEP, 0, z * SWAMP_FOG_SAMPLE_STEP);
                int mask = level.getBlockTint(sample, AmbianceBiomeTints.SWAMP_MASK_RESOLVER);
                total += ((mask >> 16) & 0xFF) / 255.0F * weight;
                weightTotal += weight;
            }
        }

        float influence = Mth.clamp(total / weightTotal, 0.0F, 1.0F);
        return influence * influence * (3.0F - 2.0F * influence);
    }

    private static void keepFogColorInVoid(Vector4f color, Camera camera, ClientLevel level, float tickDelta) {
        if (!level.dimensionType().hasSkyLight()) {
            return;
        }

        double cameraY = camera.position().y();
        float voidOnsetRange = level.getLevelData().voidDarknessOnsetRange();
        // A non-positive onset range disables the swap. Example: min Y -64, range 32 and camera at
        // -40 give (-64 + 32 + 40) / 32 = 0.25. Any camera height below -32 therefore takes the
        // environment fog color while keeping the existing alpha.
        float voidDarkness = voidOnsetRange <= 0.0F
                ? 0.0F
                : Mth.clamp(
                        (level.getMinY() + voidOnsetRange - (float) cameraY) / voidOnsetRange,
                        0.0F,
                        1.0F
                );

        if (voidDarkness <= 0.0F) {
            return;
        }

        Vector4f fogColor = ARGB.vector4fFromARGB32(
                camera.attributeProbe().getValue(EnvironmentAttributes.FOG_COLOR, tickDelta)
        );
        color.set(fogColor.x(), fogColor.y(), fogColor.z(), color.w());
    }

    private static void setAdjustedColor(Vector4f color, float saturation, float scale) {
        Vector3f adjusted = adjustedColor(color.x(), color.y(), color.z(), saturation, scale);
        color.set(adjusted.x(), adjusted.y(), adjusted.z(), color.w());
    }

    private static Vector3f adjustedColor(Vector3fc color, float saturation, float scale) {
        return adjustedColor(color.x(), color.y(), color.z(), saturation, scale);
    }

    /**
     * Weights channels by Rec. 709 luminance, pushes each channel away from that luminance by the
     * saturation factor, then scales and clamps to [0,1]. With saturation 1 and scale 1, an
     * in-range color comes back unchanged.
     */
    private static Vector3f adjustedColor(float red, float green, float blue, float saturation, float scale) {
        float luminance = red * 0.2126F + green * 0.7152F + blue * 0.0722F;
        return new Vector3f(
                clamp01((luminance + (red - luminance) * saturation) * scale),
                clamp01((luminance + (green - luminance) * saturation) * scale),
                clamp01((luminance + (blue - luminance) * saturation) * scale)
        );
    }

    /**
     * Saturates slightly, then pulls the color toward (1, 0.82, 0.56) by 0.12 by day, rising to
     * 0.22 at full night.
     */
    private static Vector3f warmBlockLight(Vector3fc color, float night) {
        Vector3f saturated = adjustedColor(color, 1.10F, 1.03F);
        float warmth = 0.12F + night * 0.10F;
        return new Vector3f(
                Mth.lerp(warmth, saturated.x(), 1.0F),
                Mth.lerp(warmth, saturated.y(), 0.82F),
                Mth.lerp(warmth, saturated.z(), 0.56F)
        );
    }

    private static float clamp01(float value) {
        return Mth.clamp(value, 0.0F, 1.0F);
    }
}
