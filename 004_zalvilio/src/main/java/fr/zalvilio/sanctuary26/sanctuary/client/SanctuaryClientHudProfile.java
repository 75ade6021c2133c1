/*
 * Sizes the food and air HUD rows from the player's synced stat ranks, falling back to the vanilla
 * values of 20 food and 300 air when no value is available.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

public final class SanctuaryClientHudProfile {
    private static final int VANILLA_FOOD_CAPACITY = 20;
    private static final int VANILLA_AIR_SUPPLY = 300;

    private SanctuaryClientHudProfile() {
    }

    public static int foodCapacity() {
        return statValue(SanctuaryStat.HUNGER, VANILLA_FOOD_CAPACITY);
    }

    public static int foodIcons() {
        // This is half a row icon per food point, rounded up. 20 gives 10 and 15 gives 8, and the
        // result is kept between 1 and 10.
        return Math.clamp((int) Math.ceil(foodCapacity() / 2.0D), 1, 10);
    }

    public static int maxAirSupply() {
        return statValue(SanctuaryStat.BREATH, VANILLA_AIR_SUPPLY);
    }

    public static int airIcons() {
        // This is one icon per 30 air, rounded up. 300 gives 10 and 150 gives 5, with the same 1
        // to 10 bounds.
        return Math.clamp((int) Math.ceil(maxAirSupply() / 30.0D), 1, 10);
    }

    private static int statValue(final SanctuaryStat stat, final int fallback) {
        // The fallback is used when there is no snapshot or when the rank lookup returns null.
        // Otherwise the rank's value is rounded to an int.
        return SanctuaryClientProgress.snapshot()
                .map(snapshot -> snapshot.statRanks().get(stat.key()))
                .map(rank -> (int) Math.round(stat.valueAt(rank)))
                .orElse(fallback);
    }
}
