/*
 * Fixed limits for the terminal's pages, entry counts and search text, plus helpers that page,
 * split and format item totals.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

public final class StorageTerminalRules {
    public static final int PAGE_SIZE = 54;
    public static final int MAX_CONTAINERS = 128;
    public static final int SLOTS_PER_CONTAINER = 27;
    /**
     * 128 containers times 27 slots gives 3456 entries, so MAX_PAGE_COUNT is 3456 / 54 = 64.
     */
    public static final int MAX_ENTRIES = MAX_CONTAINERS * SLOTS_PER_CONTAINER;
    public static final int MAX_PAGE_COUNT = MAX_ENTRIES / PAGE_SIZE;
    public static final int MAX_SEARCH_LENGTH = 32;

    private StorageTerminalRules() {
    }

    /**
     * Clamps to 0..MAX_ENTRIES and rounds up, with at least one page: 0 entries gives 1 page, 55
     * gives (55 + 53) / 54 = 2.
     */
    public static int pageCount(int entryCount) {
        int bounded = Math.max(0, Math.min(MAX_ENTRIES, entryCount));
        return Math.max(1, (bounded + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public static int clampPage(int requestedPage, int entryCount) {
        return Math.max(0, Math.min(pageCount(entryCount) - 1, requestedPage));
    }

    public static int pageStart(int requestedPage, int entryCount) {
        return clampPage(requestedPage, entryCount) * PAGE_SIZE;
    }

    /**
     * A negative total becomes 0 before splitting into 16-bit words: 70000 gives low 4464 and high
     * 1, which totalFromWords joins back into 70000.
     */
    public static int totalLowWord(int total) {
        return Math.max(0, total) & 0xffff;
    }

    public static int totalHighWord(int total) {
        return Math.max(0, total) >>> 16;
    }

    public static int totalFromWords(int low, int high) {
        return (low & 0xffff) | ((high & 0xffff) << 16);
    }

    /**
     * Under 10K and 10M one truncated decimal is shown, otherwise whole units: 1500 gives 1.5K,
     * 2000 gives 2K, 25000 gives 25K, 1234567 gives 1.2M.
     */
    public static String compactCount(int count) {
        int bounded = Math.max(0, count);
        if (bounded < 1_000) {
            return Integer.toString(bounded);
        }
        if (bounded < 10_000) {
            return decimalUnit(bounded, 1_000, "K");
        }
        if (bounded < 1_000_000) {
            return bounded / 1_000 + "K";
        }
        if (bounded < 10_000_000) {
            return decimalUnit(bounded, 1_000_000, "M");
        }
        return bounded / 1_000_000 + "M";
    }

    private static String decimalUnit(int count, int unit, String suffix) {
        // The decimal is truncated, not rounded: 1999 with unit 1000 gives 19 tenths, so 1.9K.
        int tenths = count / (unit / 10);
        int decimal = tenths % 10;
        return decimal == 0 ? tenths / 10 + suffix : tenths / 10 + "." + decimal + suffix;
    }
}
