/*
 * Tracks two timed visual profiles sent by the server, normal and bad trip. It counts their
 * remaining ticks down once per client tick and exposes the active profile scaled by the player's
 * accessibility settings. The bad trip profile wins while its timer runs. The settings are loaded
 * once when the class initializes and saved on each update.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceCanapliaVisualPayloads;

public final class AmbianceClientVisualEffects {
    public enum Mode { NONE, NORMAL, BAD_TRIP }

    private static AmbianceVisualAccessibility accessibility = AmbianceVisualAccessibility.load();
    private static AmbianceVisualProfile normal = AmbianceVisualProfile.NONE;
    private static AmbianceVisualProfile badTrip = AmbianceVisualProfile.NONE;
    private static int normalTicks;
    private static int badTripTicks;

    private AmbianceClientVisualEffects() {
    }

    public static void apply(AmbianceCanapliaVisualPayloads.Normal payload) {
        // Only protocol 1 is understood; payloads with any other protocol are dropped without any
        // change.
        if (payload.protocol() != 1) {
            return;
        }
        normal = payload.profile();
        normalTicks = payload.remainingTicks();
    }

    public static void apply(AmbianceCanapliaVisualPayloads.BadTrip payload) {
        if (payload.protocol() != 1) {
            return;
        }
        badTrip = payload.profile();
        badTripTicks = payload.remainingTicks();
    }

    public static void clear() {
        normal = AmbianceVisualProfile.NONE;
        badTrip = AmbianceVisualProfile.NONE;
        normalTicks = 0;
        badTripTicks = 0;
    }

    public static void tick() {
        // Timers count down only while positive, and the profile resets on the tick that reaches
        // zero. For example, remainingTicks 3 stays active for three ticks, while a stored 0
        // counts as inactive at once.
        if (normalTicks > 0 && --normalTicks == 0) {
            normal = AmbianceVisualProfile.NONE;
        }
        if (badTripTicks > 0 && --badTripTicks == 0) {
            badTrip = AmbianceVisualProfile.NONE;
        }
    }

    public static Mode mode() {
        return badTripTicks > 0 ? Mode.BAD_TRIP : normalTicks > 0 ? Mode.NORMAL : Mode.NONE;
    }

    public static AmbianceVisualProfile current() {
        // The profile is rebuilt through accessible on every call, so a settings change takes
        // effect on the next frame.
        return accessible(mode() == Mode.BAD_TRIP ? badTrip : mode() == Mode.NORMAL ? normal : AmbianceVisualProfile.NONE);
    }

    public static AmbianceVisualAccessibility accessibility() {
        return accessibility;
    }

    public static void updateAccessibility(AmbianceVisualAccessibility updated) {
        // A null update falls back to the defaults, and the result is saved at once.
        accessibility = updated == null ? AmbianceVisualAccessibility.defaults() : updated;
        accessibility.save();
    }

    /**
     * Strengths are multiplied by the intensity setting while tint colour channels are kept. With
     * a scale of 0.5, a vignette of 0.8 becomes 0.4. Reduce motion zeroes ghosting, wobble and
     * pulse, and each of ghosting and wobble also has its own switch.
     */
    private static AmbianceVisualProfile accessible(AmbianceVisualProfile profile) {
        float scale = accessibility.intensity();
        boolean noMotion = accessibility.reduceMotion();
        return new AmbianceVisualProfile(
                profile.intensity() * scale,
                profile.tintRed(),
                profile.tintGreen(),
                profile.tintBlue(),
                profile.tintStrength() * scale,
                profile.saturationDelta() * scale,
                profile.contrastDelta() * scale,
                profile.vignetteStrength() * scale,
                noMotion || !accessibility.ghostingEnabled() ? 0F : profile.ghostingStrength() * scale,
                noMotion || !accessibility.wobbleEnabled() ? 0F : profile.wobbleStrength() * scale,
                noMotion ? 0F : profile.pulseStrength() * scale);
    }
}
