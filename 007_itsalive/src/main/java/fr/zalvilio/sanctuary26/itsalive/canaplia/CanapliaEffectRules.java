/*
 * Pure tick arithmetic for Canaplia effect sessions, at 20 ticks per second. plan turns four raw
 * random ints into a primary duration, a bad-trip decision, a delay and a bad-trip length. Plan's
 * constructor then clamps every value into its range and zeroes the bad-trip fields when there is
 * none. refreshedExpiry extends an expiry without shortening it or pushing it more than
 * MAX_PRIMARY_TICKS ahead.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

public final class CanapliaEffectRules {
    /**
     * Primary effect lasts 140 to 180 seconds, that is 2800 to 3600 ticks.
     */
    public static final int MIN_PRIMARY_TICKS = 20 * 140;
    public static final int MAX_PRIMARY_TICKS = 20 * 180;
    public static final int MIN_BAD_TRIP_TICKS = 20 * 25;
    public static final int MAX_BAD_TRIP_TICKS = 20 * 40;
    public static final int MIN_BAD_TRIP_DELAY_TICKS = 12 * 20;
    public static final int MAX_BAD_TRIP_DELAY_TICKS = 70 * 20;
    /**
     * Used as a modulus, giving a bad trip to one raw roll in six.
     */
    public static final int BAD_TRIP_CHANCE = 6;
    public static final int AURA_REFRESH_TICKS = 4 * 20;

    public record Plan(
            int primaryTicks,
            boolean badTrip,
            int badTripDelayTicks,
            int badTripTicks) {
        public Plan {
            primaryTicks = Math.clamp(
                    primaryTicks, MIN_PRIMARY_TICKS, MAX_PRIMARY_TICKS);
            // The upper bound keeps at least MIN_BAD_TRIP_TICKS of primary time after the delay.
            // At the minimum primary of 2800 the bound is min(1400, 2300) = 1400, so the latest
            // end of a bad trip is 1400 + 800 = 2200 ticks, still inside the primary duration.
            badTripDelayTicks = badTrip
                    ? Math.clamp(badTripDelayTicks, MIN_BAD_TRIP_DELAY_TICKS,
                            Math.min(MAX_BAD_TRIP_DELAY_TICKS,
                                    primaryTicks - MIN_BAD_TRIP_TICKS))
                    : 0;
            badTripTicks = badTrip
                    ? Math.clamp(
                            badTripTicks, MIN_BAD_TRIP_TICKS, MAX_BAD_TRIP_TICKS)
                    : 0;
        }
    }

    private CanapliaEffectRules() {
    }

    public static Plan plan(int primaryRoll, int badTripRoll, int delayRoll, int durationRoll) {
        int primary = inclusive(
                MIN_PRIMARY_TICKS, MAX_PRIMARY_TICKS, primaryRoll);
        // floorMod treats negative rolls the same way: 6, 0 and -6 all give a bad trip, while 1
        // never does.
        boolean badTrip = Math.floorMod(badTripRoll, BAD_TRIP_CHANCE) == 0;
        int delay = inclusive(MIN_BAD_TRIP_DELAY_TICKS,
                Math.min(MAX_BAD_TRIP_DELAY_TICKS, primary - MIN_BAD_TRIP_TICKS),
                delayRoll);
        int duration = inclusive(
                MIN_BAD_TRIP_TICKS, MAX_BAD_TRIP_TICKS, durationRoll);
        return new Plan(primary, badTrip, delay, duration);
    }

    /**
     * Example: now=1000, current=5000, refresh=3000. The maximum is 4600, the current expiry
     * clamps to 4600 and the refresh gives 4000, so the result is 4600.
     */
    public static int refreshedExpiry(int now, int currentExpiry, int refreshedDuration) {
        int maximum = now + MAX_PRIMARY_TICKS;
        int boundedCurrent = Math.clamp(currentExpiry, now, maximum);
        int boundedRefresh = now + Math.clamp(
                refreshedDuration, MIN_PRIMARY_TICKS, MAX_PRIMARY_TICKS);
        return Math.max(boundedCurrent, boundedRefresh);
    }

    public static boolean expired(int now, int expiresAt) {
        return now >= expiresAt;
    }

    private static int inclusive(int minimum, int maximum, int roll) {
        // floorMod keeps the offset between 0 and the span for any int. For example, minimum 2800,
        // maximum 3600 and roll -1 give 2800 + 800 = 3600.
        return minimum + Math.floorMod(roll, maximum - minimum + 1);
    }
}
