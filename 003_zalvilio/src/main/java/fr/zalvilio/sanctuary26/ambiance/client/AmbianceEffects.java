/*
 * Reshapes each frame's fog distances and colour, and its lightmap, from the level clock, the
 * client's daily weather and lunar night, and the current temporary visual profile. adjustFog
 * pulls fog in by weather and thunder level, and adjustLightmap dims sky and ambient light at
 * night, warms block light and caps brightness. Both take darkness from nightFactor, treat a white
 * lunar night as daytime, recolour through adjustedColor, and finish with applyTemporaryProfile.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceLunarNight;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

/** Visual adjustments applied to the fog and lightmap state of a frame. */
public final class AmbianceEffects {
    private static final float FULL_CIRCLE = (float) (Math.PI * 2.0D);
    private static final float DAY_LENGTH = 24_000.0F;

    private AmbianceEffects() {
    }

    public static void adjustFog(
            FogData fogData,
            Camera camera,
            int renderDistanceChunks,
            DeltaTracker deltaTracker,
            ClientLevel level
    ) {
        if (fogData == null || camera.getFluidInCamera() != FogType.NONE) {
            return;
        }

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        float baseDistance = Math.max(32.0F, renderDistanceChunks * 16.0F);
        float fullMoonNight = nightFactor(level, partialTick);
        boolean fullMoonWhiteNight = AmbianceClientEnvironment.current().lunarNight() == AmbianceLunarNight.WHITE;
        float night = fullMoonWhiteNight ? 0.0F : fullMoonNight;
        AmbianceDailyWeather weather = AmbianceClientEnvironment.current().weather();
        float rainThickness = level.getThunderLevel(partialTick);

        // Weather sets the fog start as a fraction of the base, which is the render distance in
        // blocks and at least 32. Clear weather uses 0.98 by day, falling to 0.92 at full night,
        // so a 12-chunk distance of 192 gives 188.16 by day.
        float start = switch (weather) {
            case FOG -> baseDistance * 0.62F;
            case LIGHT_RAIN -> baseDistance * 0.72F;
            case RAIN -> baseDistance * 0.58F;
            default -> baseDistance * Mth.lerp(night, 0.98F, 0.92F);
        };
        // Thunder level pulls the start towards 48% of the base: at thunder 1 with a base of 192
        // it reaches 92.16.
        start = Mth.lerp(rainThickness, start, baseDistance * 0.48F);

        // The computed start becomes the fog end, never closer than 64 blocks. The fog then begins
        // at 30% of that end, at least 12, so an end of 188.16 begins at 56.448.
        float end = Math.max(64.0F, start);
        float start01 = Math.max(12.0F, end * 0.3F);

        fogData.environmentalStart = start01;
        fogData.environmentalEnd = end;
        fogData.renderDistanceStart = start01;
        fogData.renderDistanceEnd = end;
        // Sky and cloud fog can only be pulled in, never pushed out: min keeps any shorter value
        // already set.
        fogData.skyEnd = Math.min(fogData.skyEnd, end * 1.08F);
        fogData.cloudEnd = Math.min(fogData.cloudEnd, end);

        Vector4f color = fogData.color;
        float saturation = 1.18F;
        float luminance = Mth.lerp(night, 1.0F, 0.98F);
        setAdjustedColor(color, saturation, luminance);
        applyTemporaryProfile(color);
    }

    public static void adjustLightmap(LightmapRenderState state, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null || !state.needsUpdate) {
            return;
        }

        float nightVision = Mth.clamp(state.nightVisionEffectIntensity, 0.0F, 1.0F);
        // Night vision weakens the night factor by up to 85%: full night vision at full night
        // leaves 0.15.
        float fullMoonNight = nightFactor(level, partialTick) * (1.0F - nightVision * 0.85F);
        boolean fullMoonWhiteNight = AmbianceClientEnvironment.current().lunarNight() == AmbianceLunarNight.WHITE;
        if (fullMoonWhiteNight) {
            // White nights lift the sky and ambient light towards full white.
            applyWhiteNightLight(state, fullMoonNight);
        }
        // After the white-night lift, night is zeroed so the dimming below leaves sky and ambient
        // levels at their daytime scale.
        float night = fullMoonWhiteNight ? 0.0F : fullMoonNight;

        // At full night sky light keeps 28%, ambient colour 42% and sky light colour 64% of their
        // values, with saturation factors of 1.14 and 1.12.
        state.skyFactor *= Mth.clamp(1.0F - night * 0.72F, 0.22F, 1.0F);
        state.ambientColor = adjustedColor(state.ambientColor, 1.14F, Mth.clamp(1.0F - night * 0.58F, 0.30F, 1.0F));
        state.skyLightColor = adjustedColor(state.skyLightColor, 1.12F, Mth.clamp(1.0F - night * 0.36F, 0.48F, 1.0F));
        state.blockLightTint = warmBlockLight(state.blockLightTint, night);
        state.blockFactor *= Mth.lerp(night, 1.0F, 1.08F);
        // Brightness is capped, from 0.58 by day down to 0.16 at full night; a lower value already
        // set is kept.
        state.brightness = Math.min(state.brightness, Mth.lerp(night, 0.58F, 0.16F));
        state.ambientColor = applyTemporaryProfile(state.ambientColor);
        state.skyLightColor = applyTemporaryProfile(state.skyLightColor);
    }

    /**
     * Eases the night factor with smoothstep, raises the sky factor to at least that value and
     * blends ambient and sky light colours towards white by it; at night 0.5 the blend is halfway.
     */
    private static void applyWhiteNightLight(LightmapRenderState state, float night) {
        float vanilla = (float) Mth.smoothstep(Mth.clamp(night, 0.0F, 1.0F));
        state.skyFactor = Math.max(state.skyFactor, vanilla);
        state.ambientColor = lerpColor(state.ambientColor, new Vector3f(1.0F, 1.0F, 1.0F), vanilla);
        state.skyLightColor = lerpColor(state.skyLightColor, new Vector3f(1.0F, 1.0F, 1.0F), vanilla);
    }

    private static Vector3f lerpColor(Vector3fc from, Vector3fc to, float amount) {
        return new Vector3f(
                Mth.lerp(amount, from.x(), to.x()),
                Mth.lerp(amount, from.y(), to.y()),
                Mth.lerp(amount, from.z(), to.z())
        );
    }

    /**
     * Returns darkness in 0..1, and zero in dimensions without skylight or with fixed time. The
     * cosine peaks at day fraction 0.75 (tick 18000), giving 1, and is zero or below for fractions
     * 0 to 0.5. Tick 21000 gives cos(π/4) ≈ 0.707, so about 0.70.
     */
    private static float nightFactor(ClientLevel level, float partialTick) {
        if (!level.dimensionType().hasSkyLight() || level.dimensionType().hasFixedTime()) {
            return 0.0F;
        }

        float clock = (Math.floorMod(level.getDefaultClockTime(), (long) DAY_LENGTH) + partialTick) / DAY_LENGTH;
        float sun = (float) Math.cos((clock - 0.75F) * FULL_CIRCLE);
        return Mth.clamp((sun - 0.02F) / 0.98F, 0.0F, 1.0F);
    }

    private static void setAdjustedColor(Vector4f color, float saturation, float scale) {
        Vector3f adjusted = adjustedColor(color.x(), color.y(), color.z(), saturation, scale);
        color.set(adjusted.x(), adjusted.y(), adjusted.z(), color.w());
    }

    private static Vector3f adjustedColor(Vector3fc color, float saturation, float scale) {
        return adjustedColor(color.x(), color.y(), color.z(), saturation, scale);
    }

    /**
     * Uses Rec. 709 luma weights and moves each channel away from luminance by the saturation
     * factor (0 gives grey, above 1 more vivid), then scales and clamps to 0..1. Pure red at
     * saturation 1.18 gives red 1.14, clamped to 1, and green -0.04, clamped to 0.
     */
    private static Vector3f adjustedColor(float red, float green, float blue, float saturation, float scale) {
        float luminance = red * 0.2126F + green * 0.7152F + blue * 0.0722F;
        return new Vector3f(
                Mth.clamp((luminance + (red - luminance) * saturation) * scale, 0.0F, 1.0F),
                Mth.clamp((luminance + (green - luminance) * saturation) * scale, 0.0F, 1.0F),
                Mth.clamp((luminance + (blue - luminance) * saturation) * scale, 0.0F, 1.0F)
        );
    }

    /**
     * Saturates by 10% and brightens by 3%, then blends towards a warm (1, 0.82, 0.56): 12% by
     * day, 22% at full night.
     */
    private static Vector3f warmBlockLight(Vector3fc color, float night) {
        Vector3f saturated = adjustedColor(color, 1.1F, 1.03F);
        float warmth = 0.12F + night * 0.1F;
        return new Vector3f(
                Mth.lerp(warmth, saturated.x(), 1.0F),
                Mth.lerp(warmth, saturated.y(), 0.82F),
                Mth.lerp(warmth, saturated.z(), 0.56F)
        );
    }

    private static void applyTemporaryProfile(Vector4f color) {
        Vector3f adjusted = applyTemporaryProfile(new Vector3f(color.x(), color.y(), color.z()));
        color.set(adjusted.x(), adjusted.y(), adjusted.z(), color.w());
    }

    /**
     * Always returns a new vector, which is an unchanged copy at zero intensity. The deltas,
     * scaled by intensity, set the saturation and brightness factors. The colour then moves
     * towards the tint by tintStrength × intensity × 0.28, so full strength blends in 28% of the
     * tint.
     */
    private static Vector3f applyTemporaryProfile(Vector3fc source) {
        AmbianceVisualProfile profile = AmbianceClientVisualEffects.current();
        float strength = profile.intensity();
        if (strength <= 0.0F) {
            return new Vector3f(source);
        }
        Vector3f graded = adjustedColor(
                source,
                1.0F + profile.saturationDelta() * strength,
                1.0F + profile.contrastDelta() * strength * 0.35F
        );
        float tint = profile.tintStrength() * strength * 0.28F;
        return new Vector3f(
                Mth.lerp(tint, graded.x(), profile.tintRed()),
                Mth.lerp(tint, graded.y(), profile.tintGreen()),
                Mth.lerp(tint, graded.z(), profile.tintBlue())
        );
    }
}
