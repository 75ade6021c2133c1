/*
 * Immutable set of screen effect parameters, normalized on construction. Tint, intensity and
 * effect strengths are clamped to 0..1, while the saturation and contrast deltas are clamped to
 * -1..1. Any non-finite value is rejected with an exception naming the field. `withoutMotion`
 * keeps colour and vignette settings but clears ghosting, wobble and pulse.
 */
package fr.zalvilio.sanctuary26.ambiance.api.visual;

public record AmbianceVisualProfile(
        float intensity,
        float tintRed,
        float tintGreen,
        float tintBlue,
        float tintStrength,
        float saturationDelta,
        float contrastDelta,
        float vignetteStrength,
        float ghostingStrength,
        float wobbleStrength,
        float pulseStrength)
{
    /**
     * Zero intensity and zero tint strength, with the tint channels left at 1.
     */
    public static final AmbianceVisualProfile NONE = new AmbianceVisualProfile(
            0f, 1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

    public AmbianceVisualProfile
    {
        intensity = unit("intensity", intensity);
        tintRed = unit("tintRed", tintRed);
        tintGreen = unit("tintGreen", tintGreen);
        tintBlue = unit("tintBlue", tintBlue);
        tintStrength = unit("tintStrength", tintStrength);
        saturationDelta = signedUnit("saturationDelta", saturationDelta);
        contrastDelta = signedUnit("contrastDelta", contrastDelta);
        vignetteStrength = unit("vignetteStrength", vignetteStrength);
        ghostingStrength = unit("ghostingStrength", ghostingStrength);
        wobbleStrength = unit("wobbleStrength", wobbleStrength);
        pulseStrength = unit("pulseStrength", pulseStrength);
    }

    public AmbianceVisualProfile withoutMotion()
    {
        return new AmbianceVisualProfile(intensity, tintRed, tintGreen, tintBlue, tintStrength,
                saturationDelta, contrastDelta, vignetteStrength, 0f, 0f, 0f);
    }

    private static float unit(String field, float value)
    {
        return bounded(field, value, 0f, 1f);
    }

    private static float signedUnit(String field, float value)
    {
        return bounded(field, value, -1f, 1f);
    }

    private static float bounded(String field, float value, float minimum, float maximum)
    {
        // The finiteness check has to come first: `Math.max` and `Math.min` pass NaN through, so a
        // NaN would otherwise be stored instead of clamped.
        if (!Float.isFinite(value))
        {
            throw new IllegalArgumentException(field + " must be finite");
        }
        return Math.max(minimum, Math.min(maximum, value));
    }
}
