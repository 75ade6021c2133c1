/*
 * Lists the two Creeper temperaments with their save names, and offers lookups by network id or by
 * name and a weighted random pick for natural spawns.
 */
package fr.zalvilio.sanctuary26.itsalive.creeper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public enum CreeperTemperament {
    DANGEROUS("dangerous"),
    HAPPY("happy");

    private static final CreeperTemperament[] VALUES = values();

    private final String serializedName;

    CreeperTemperament(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return this.serializedName;
    }

    /**
     * Network ids are declaration positions, so DANGEROUS is 0 and HAPPY is 1; any other id falls
     * back to DANGEROUS.
     */
    public static CreeperTemperament byNetworkId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : DANGEROUS;
    }

    public static Optional<CreeperTemperament> fromSerializedName(String name) {
        // Case-insensitive match: the input is lowercased with the root locale before it is
        // compared with the lowercase names.
        String normalized = name.toLowerCase(Locale.ROOT);
        return Arrays.stream(VALUES)
                .filter(temperament -> temperament.serializedName.equals(normalized))
                .findFirst();
    }

    public static CreeperTemperament randomNatural(RandomSource random) {
        // Natural generation is not 50/50: one happy Creeper for every three dangerous ones.
        return random.nextInt(4) == 0 ? HAPPY : DANGEROUS;
    }
}
