/*
 * Defines five infected kinds, each with an explicit id, a name, a spawn weight and a movement
 * speed. A kind can be looked up by id or by name, or drawn at random by weight.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.util.RandomSource;

public enum InfectedVariant {
    INFECTED(0, "infected", 66, 0.25D),
    VOMITER(1, "vomiter", 11, 0.22D),
    SPITTER(2, "spitter", 9, 0.24D),
    HUNTER(3, "hunter", 8, 0.34D),
    CHARGER(4, "charger", 6, 0.27D);

    /**
     * Set by hand rather than computed, so it must equal the sum of the weights, now 66+11+9+8+6 =
     * 100; a larger sum would leave later entries unreachable.
     */
    private static final int TOTAL_WEIGHT = 100;

    private final int id;
    private final String serializedName;
    private final int weight;
    private final double movementSpeed;

    InfectedVariant(int id, String serializedName, int weight, double movementSpeed) {
        this.id = id;
        this.serializedName = serializedName;
        this.weight = weight;
        this.movementSpeed = movementSpeed;
    }

    public int id() {
        return this.id;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public String textureName() {
        return this.serializedName;
    }

    public double movementSpeed() {
        return this.movementSpeed;
    }

    /**
     * Scans for a matching id, and any unknown id returns INFECTED.
     */
    public static InfectedVariant byId(int id) {
        for (InfectedVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }

        return INFECTED;
    }

    /**
     * Matching ignores case; unlike byId, it returns null when no name matches.
     */
    public static InfectedVariant byName(String name) {
        for (InfectedVariant variant : values()) {
            if (variant.serializedName.equalsIgnoreCase(name)) {
                return variant;
            }
        }

        return null;
    }

    public static InfectedVariant choose(RandomSource random) {
        // e.g. a roll of 80 → 14 → 3 → -6 gives SPITTER.
        int roll = random.nextInt(TOTAL_WEIGHT);
        for (InfectedVariant variant : values()) {
            roll -= variant.weight;
            if (roll < 0) {
                return variant;
            }
        }

        return INFECTED;
    }
}
