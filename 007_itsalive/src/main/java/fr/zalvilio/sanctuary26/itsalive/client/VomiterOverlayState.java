package fr.zalvilio.sanctuary26.itsalive.client;

/**
 * How long the vomit overlay still covers the local player's screen, in client ticks: set by the
 * vomiter's payload (at most 600 ticks), counted down each client tick, and cleared on disconnect.
 */
public final class VomiterOverlayState {
    /** No payload keeps the overlay longer than 30 seconds. */
    public static final int MAX_TICKS = 600;

    private static int remainingTicks;

    private VomiterOverlayState() {
    }

    /** A new hit: the overlay lasts the longer of what is left and what the payload says. */
    public static void update(int ticks) {
        remainingTicks = Math.max(remainingTicks, Math.min(MAX_TICKS, Math.max(0, ticks)));
    }

    public static void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public static void clear() {
        remainingTicks = 0;
    }

    public static boolean isActive() {
        return remainingTicks > 0;
    }

    public static int remainingTicks() {
        return remainingTicks;
    }
}
