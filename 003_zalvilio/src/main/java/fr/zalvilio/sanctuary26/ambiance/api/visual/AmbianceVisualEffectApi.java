/*
 * Describes a visual effect request: the identifier of its source, a visual profile, and a
 * remaining duration. The request's compact constructor checks and bounds these values.
 */
package fr.zalvilio.sanctuary26.ambiance.api.visual;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class AmbianceVisualEffectApi
{
    public static final int CONTRACT_VERSION = 1;
    public static final int MAX_DURATION_TICKS = 12_000;

    private AmbianceVisualEffectApi() {}

    public static Request request(Identifier source, AmbianceVisualProfile profile, int remainingTicks)
    {
        return new Request(source, profile, remainingTicks);
    }

    public record Request(Identifier source, AmbianceVisualProfile profile, int remainingTicks)
    {
        public Request
        {
            Objects.requireNonNull(source, "source");
            Objects.requireNonNull(profile, "profile");
            // Clamps the duration into 0..12000. Example: 20000 becomes 12000 and -5 becomes 0,
            // which makes `expired` true immediately.
            remainingTicks = Math.max(0, Math.min(MAX_DURATION_TICKS, remainingTicks));
        }

        public boolean expired()
        {
            return remainingTicks == 0;
        }

        public Request withReducedMotion(boolean reduceMotion)
        {
            // Returns this same instance when reduced motion is off. Otherwise it returns a copy
            // whose profile has its motion components zeroed.
            return reduceMotion ? new Request(source, profile.withoutMotion(), remainingTicks) : this;
        }
    }
}
