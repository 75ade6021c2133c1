/*
 * Keeps a meal health bonus and its remaining ticks in volatile statics for client readers; update
 * and clear are the package-private writers.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

public final class SanctuaryClientMealHearts {
    private static volatile float healthPoints;
    private static volatile int remainingTicks;

    private SanctuaryClientMealHearts() {
    }

    public static float healthPoints() {
        return healthPoints;
    }

    public static int remainingTicks() {
        return remainingTicks;
    }

    static void update(float amount, int duration) {
        // Example: update(7.5f, -3) stores 6.0 health and 0 ticks.
        healthPoints = Math.clamp(amount, 0.0f, 6.0f);
        remainingTicks = Math.max(0, duration);
    }

    static void clear() {
        update(0.0f, 0);
    }
}
