/*
 * Stores one variant's origin, colour, saturation and motion, and turns them into
 * AmbianceVisualProfile values for the normal and bad-trip effects.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;

/** Immutable visual definition for one variant. */
public record CanapliaVariantDefinition(
        CanapliaVariantKey key,
        CanapliaOrigin origin,
        int color,
        float saturation,
        float motion
) {
    /**
     * Alpha bits are dropped, so 0xff8000ff becomes 0x8000ff. Saturation is clamped to -1..1 and
     * motion to 0..1.
     */
    public CanapliaVariantDefinition {
        if (key == null || origin == null) {
            throw new IllegalArgumentException("Canaplia definition is incomplete");
        }
        color &= 0x00ff_ffff;
        saturation = Math.clamp(saturation, -1.0f, 1.0f);
        motion = Math.clamp(motion, 0.0f, 1.0f);
    }

    public AmbianceVisualProfile normalVisual() {
        return visual(0.36f, 0.12f, 0.05f, motion * 0.2f, motion * 0.12f, 0.05f);
    }

    public AmbianceVisualProfile badTripVisual() {
        // Motion can only raise ghosting and wobble above floors of 0.32 and 0.26. With motion
        // 0.10, normal ghosting is 0.02 but the bad trip uses 0.32.
        return visual(0.78f, 0.34f, 0.24f, Math.max(0.32f, motion), Math.max(0.26f, motion), 0.30f);
    }

    private AmbianceVisualProfile visual(
            float intensity, float tint, float vignette, float ghosting, float wobble, float pulse
    ) {
        // Channels are scaled to 0..1, so 0xff8000 gives red 1.0, green about 0.502 and blue 0.
        float red = ((color >> 16) & 0xff) / 255.0f;
        float green = ((color >> 8) & 0xff) / 255.0f;
        float blue = (color & 0xff) / 255.0f;
        return new AmbianceVisualProfile(
                intensity, red, green, blue, tint, saturation, 0.04f, vignette, ghosting, wobble, pulse
        );
    }
}
