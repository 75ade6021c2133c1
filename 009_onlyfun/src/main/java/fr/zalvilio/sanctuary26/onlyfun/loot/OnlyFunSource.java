/*
 * Names what is being opened and, through permits, which outcomes each kind may yield. Each
 * lootbox kind maps to a lowercase id, and byId resolves such ids back to constants.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import java.util.Locale;

public enum OnlyFunSource {
    LUCKY_BLOCK("lucky_block"),
    NORMAL_LOOTBOX("normal"),
    CAPE_LOOTBOX("cape"),
    SPAWN_EGG_LOOTBOX("spawn_egg"),
    ANOMALY_LOOTBOX("anomaly");

    private final String id;

    OnlyFunSource(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Only lucky blocks allow hazards.
     */
    public boolean permitsHazards() {
        return this == LUCKY_BLOCK;
    }

    /**
     * Lucky blocks allow everything but anomalous outcomes. The cape, pet_egg and
     * vanilla_spawn_egg ids are kept out of normal lootboxes, so besides lucky blocks only their
     * dedicated lootboxes yield them. Anomaly lootboxes yield only anomalous outcomes.
     */
    public boolean permits(OnlyFunOutcome outcome) {
        return switch (this) {
            case LUCKY_BLOCK -> outcome.rarity() != OnlyFunRarity.ANOMALOUS;
            case NORMAL_LOOTBOX -> outcome.rarity() != OnlyFunRarity.ANOMALOUS
                    && outcome.category() != OnlyFunCategory.HAZARD
                    && !outcome.id().equals("cape")
                    && !outcome.id().equals("pet_egg")
                    && !outcome.id().equals("vanilla_spawn_egg");
            case CAPE_LOOTBOX -> outcome.id().equals("cape");
            case SPAWN_EGG_LOOTBOX -> outcome.id().equals("pet_egg") || outcome.id().equals("vanilla_spawn_egg");
            case ANOMALY_LOOTBOX -> outcome.rarity() == OnlyFunRarity.ANOMALOUS;
        };
    }

    /**
     * Matching ignores case by lowercasing with the root locale, so "CAPE" finds CAPE_LOOTBOX; an
     * unknown id throws instead of returning null.
     */
    public static OnlyFunSource byId(String id) {
        String normalized = id.toLowerCase(Locale.ROOT);
        for (OnlyFunSource source : values()) if (source.id.equals(normalized)) return source;
        throw new IllegalArgumentException("Unknown Only Fun source: " + id);
    }
}
