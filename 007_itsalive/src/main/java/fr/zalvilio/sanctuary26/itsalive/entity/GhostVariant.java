/*
 * Lists the ghost looks with spawn weights and draws one at random in proportion to its weight;
 * ids are the enum ordinals.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.util.RandomSource;

public enum GhostVariant {
    SPOOK("mob", 42),
    WRAITH("human", 30),
    ILLAGER("illager", 18),
    ECLIPSE("color", 10);

    private static final GhostVariant[] VALUES = values();
    /**
     * Declared after VALUES so totalWeight() reads an initialised array; the weights sum to
     * 42+30+18+10 = 100.
     */
    private static final int TOTAL_WEIGHT = totalWeight();

    private final String textureName;
    private final int spawnWeight;

    GhostVariant(String textureName, int spawnWeight) {
        this.textureName = textureName;
        this.spawnWeight = spawnWeight;
    }

    public String textureName() {
        return textureName;
    }

    public String modelName() {
        return textureName;
    }

    public int id() {
        return ordinal();
    }

    public static GhostVariant byId(int id) {
        // Any out-of-range id falls back to SPOOK.
        if (id < 0 || id >= VALUES.length) {
            return SPOOK;
        }

        return VALUES[id];
    }

    public static GhostVariant choose(RandomSource random) {
        // Weights are subtracted in order until the roll goes negative; e.g. 75 → 33 → 3 → -15
        // gives ILLAGER.
        int choice = random.nextInt(TOTAL_WEIGHT);
        for (GhostVariant variant : VALUES) {
            choice -= variant.spawnWeight;
            if (choice < 0) {
                return variant;
            }
        }

        return SPOOK;
    }

    private static int totalWeight() {
        int total = 0;
        for (GhostVariant variant : VALUES) {
            total += variant.spawnWeight;
        }

        return total;
    }
}
