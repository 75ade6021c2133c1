/*
 * Lists the Creeper skins, each with a lowercase save name and a weight for natural spawning.
 * Lookups go by network id, which is the position in the constant list, or by save name. Random
 * natural picks are weighted by these numbers.
 */
package fr.zalvilio.sanctuary26.itsalive.creeper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public enum CreeperAppearance {
    CLASSIC("classic", 60),
    PIG("pig", 10),
    BUSINESS("business", 7),
    SHINY("shiny", 4),
    SIMPLE("simple", 12),
    BETTER("better", 5),
    STARRY_NIGHT("starry_night", 2);

    private static final CreeperAppearance[] VALUES = values();
    /**
     * Sum of all weights, currently 60+10+7+4+12+5+2 = 100, so each weight reads as a percentage.
     */
    private static final int TOTAL_WEIGHT = Arrays.stream(VALUES)
            .mapToInt(CreeperAppearance::naturalWeight)
            .sum();

    private final String serializedName;
    private final int naturalWeight;

    CreeperAppearance(String serializedName, int naturalWeight) {
        this.serializedName = serializedName;
        this.naturalWeight = naturalWeight;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public int naturalWeight() {
        return this.naturalWeight;
    }

    /**
     * Ids follow declaration order, so reordering constants changes what saved or synced ids mean;
     * unknown ids fall back to CLASSIC.
     */
    public static CreeperAppearance byNetworkId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : CLASSIC;
    }

    public static Optional<CreeperAppearance> fromSerializedName(String name) {
        // Lowercasing with the root locale makes the match case-insensitive, so "PIG" finds PIG.
        String normalized = name.toLowerCase(Locale.ROOT);
        return Arrays.stream(VALUES)
                .filter(appearance -> appearance.serializedName.equals(normalized))
                .findFirst();
    }

    public static CreeperAppearance randomNatural(RandomSource random) {
        // Walks the constants, subtracting weights until the roll goes negative; e.g. a roll of 65
        // leaves 5 after CLASSIC and -5 after PIG, which picks PIG.
        int choice = random.nextInt(TOTAL_WEIGHT);

        for (CreeperAppearance appearance : VALUES) {
            choice -= appearance.naturalWeight;
            if (choice < 0) {
                return appearance;
            }
        }

        return CLASSIC;
    }
}
