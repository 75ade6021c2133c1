/*
 * Defines three display modes for trophy signs, each with a string key that is stored in sign data
 * and parsed back with byKey; next() cycles through the modes in declaration order.
 */
package fr.zalvilio.sanctuary26.redstoner.trophy;

/** Display modes for trophy sign content, cycled with {@link #next()}. */
public enum TrophyDisplayMode {
    NAMES_AND_VALUES("names_and_values"),
    NAMES("names"),
    VALUES("values");

    private final String key;

    TrophyDisplayMode(final String key) {
        this.key = key;
    }

    public String key() {
        return this.key;
    }

    public TrophyDisplayMode next() {
        TrophyDisplayMode[] modes = values();
        // The modulo wraps the last mode back to the first, so VALUES (ordinal 2) goes to
        // NAMES_AND_VALUES (ordinal 0).
        return modes[(this.ordinal() + 1) % modes.length];
    }

    /**
     * A null or unknown key falls back to NAMES_AND_VALUES, because equals(null) is false for
     * every key.
     */
    public static TrophyDisplayMode byKey(final String key) {
        for (TrophyDisplayMode mode : values()) {
            if (mode.key.equals(key)) {
                return mode;
            }
        }
        return NAMES_AND_VALUES;
    }
}
