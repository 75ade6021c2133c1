/*
 * Holds the fixed numbers for vaults and the pure arithmetic built on them: structure bit masks
 * and part indices, raid duration, loot share and protection time, packing a balance into two int
 * data slots, short balance labels, and turning menu button ids into currency, amount and
 * direction.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

public final class VaultRules {
    public static final int STRUCTURE_WIDTH = 3;
    public static final int STRUCTURE_DEPTH = 3;
    public static final int STRUCTURE_RADIUS = 1;
    public static final int STRUCTURE_POSITIONS = 27;
    public static final int STRUCTURE_BLOCKS = 26;
    /**
     * Index 13 is the middle of the 3x3x3 grid, since partIndex(1, 1, 1) = 9 + 3 + 1, and it is
     * left out of COMPLETE_STRUCTURE_MASK, so a complete vault has the 26 outer bits set.
     */
    public static final int CENTER_PART_INDEX = 13;
    public static final int FULL_STRUCTURE_MASK = (1 << STRUCTURE_POSITIONS) - 1;
    public static final int COMPLETE_STRUCTURE_MASK = FULL_STRUCTURE_MASK & ~(1 << CENTER_PART_INDEX);

    public static final int CURRENCY_SLOTS = 3;
    public static final int BALANCE_WORDS_PER_CURRENCY = 2;
    public static final int BALANCE_DATA_SLOTS = CURRENCY_SLOTS * BALANCE_WORDS_PER_CURRENCY;
    public static final int BUTTONS_PER_CURRENCY = 4;
    public static final long MAX_BALANCE = Long.MAX_VALUE;

    /**
     * At 20 ticks per second this is 60 seconds of drilling, and the protection below is 24 hours,
     * or 1,728,000 ticks.
     */
    public static final int RAID_DURATION_TICKS = 60 * 20;
    public static final int RAID_LOOT_PERCENT = 20;
    public static final long RAID_PROTECTION_TICKS = 24L * 60L * 60L * 20L;

    private VaultRules() {
    }

    /**
     * Takes 20 percent rounded up, splitting stored into hundreds and remainder so stored * 20
     * cannot overflow: 1234 gives 12 * 20 + (34 * 20 + 99) / 100 = 240 + 7 = 247, and any positive
     * balance loses at least 1 but never more than it holds.
     */
    public static long raidLoot(long stored) {
        if (stored <= 0L) {
            return 0L;
        }
        long whole = stored / 100L;
        long remainder = stored % 100L;
        long loot = whole * RAID_LOOT_PERCENT
                + (remainder * RAID_LOOT_PERCENT + 99L) / 100L;
        return Math.min(stored, Math.max(1L, loot));
    }

    /**
     * A negative current counts as 0, a non-positive added leaves it unchanged, and sums that
     * would pass Long.MAX_VALUE stop there.
     */
    public static long saturatingAdd(long current, long added) {
        if (current < 0L || added <= 0L) {
            return Math.max(0L, current);
        }
        return added > Long.MAX_VALUE - current
                ? Long.MAX_VALUE
                : current + added;
    }

    /**
     * Word 0 is the low 32 bits and word 1 the high 32; negatives are clamped to 0 first, and any
     * other word number gives 0.
     */
    public static int balanceWord(long balance, int word) {
        long safe = Math.clamp(balance, 0L, Long.MAX_VALUE);
        return switch (word) {
            case 0 -> (int) safe;
            case 1 -> (int) (safe >>> 32);
            default -> 0;
        };
    }

    public static long balanceFromWords(int low, int high) {
        // low is widened unsigned so its sign bit does not fill the high half: low -1 with high 0
        // gives 4294967295, and a high word with its top bit set would make a negative long, which
        // is clamped to 0.
        return Math.max(0L, ((long) high << 32) | Integer.toUnsignedLong(low));
    }

    public static String formatBalance(long balance) {
        long safe = Math.max(0L, balance);
        if (safe < 1_000L) {
            return Long.toString(safe);
        }
        long[] units = {1_000L, 1_000_000L, 1_000_000_000L, 1_000_000_000_000L, 1_000_000_000_000_000L};
        String[] suffixes = {"K", "M", "B", "T", "Q"};
        // Steps down from the largest unit to the first one not above the value: 1,500,000 stops
        // at M, and whole 1 with tenth 5 gives 1.5M.
        int unitIndex = units.length - 1;
        while (unitIndex > 0 && safe < units[unitIndex]) {
            unitIndex--;
        }

        long unit = units[unitIndex];
        long whole = safe / unit;
        // Only reachable with the Q unit, once the value is at least 10^18.
        if (whole >= 1_000L) {
            return (safe / 1_000_000_000_000_000_000L) + "E18";
        }
        // One decimal appears only below 10 units and is truncated, so 1,990 shows 1.9K and 12,000
        // shows 12K.
        if (whole < 10L) {
            long tenth = (safe % unit) * 10L / unit;
            if (tenth > 0) {
                return whole + "." + tenth + suffixes[unitIndex];
            }
        }
        return whole + suffixes[unitIndex];
    }

    /**
     * Whole percent of the raid, computed in long and clamped to 0..100; 1199 ticks gives 99.
     */
    public static int progressPercent(int elapsedTicks) {
        return Math.clamp((int) (Math.max(0, elapsedTicks) * 100L / RAID_DURATION_TICKS), 0, 100);
    }

    public static boolean isCompleteStructureMask(int partMask) {
        return partMask == COMPLETE_STRUCTURE_MASK;
    }

    public static int partIndex(int column, int row, int depth) {
        if (column < 0 || column >= STRUCTURE_WIDTH
                || row < 0 || row >= STRUCTURE_WIDTH
                || depth < 0 || depth >= STRUCTURE_DEPTH) {
            throw new IllegalArgumentException("Invalid vault coordinates: " + column + ", " + row + ", " + depth);
        }
        return depth * STRUCTURE_WIDTH * STRUCTURE_WIDTH
                + row * STRUCTURE_WIDTH
                + column;
    }

    /**
     * Twelve ids, four per currency: id / 4 picks the currency and id % 4 the action, where 0 and
     * 3 move 64, 1 and 2 move 1, and only 2 and 3 deposit; for example id 6 deposits 1 of currency
     * 1. Out-of-range ids give -1, 0 or false.
     */
    public static int buttonCurrency(int buttonId) {
        return validButton(buttonId) ? buttonId / BUTTONS_PER_CURRENCY : -1;
    }

    public static int buttonAmount(int buttonId) {
        if (!validButton(buttonId)) {
            return 0;
        }
        return switch (buttonId % BUTTONS_PER_CURRENCY) {
            case 0, 3 -> 64;
            case 1, 2 -> 1;
            default -> 0;
        };
    }

    public static boolean buttonDeposits(int buttonId) {
        return validButton(buttonId) && buttonId % BUTTONS_PER_CURRENCY >= 2;
    }

    private static boolean validButton(int buttonId) {
        return buttonId >= 0 && buttonId < CURRENCY_SLOTS * BUTTONS_PER_CURRENCY;
    }
}
