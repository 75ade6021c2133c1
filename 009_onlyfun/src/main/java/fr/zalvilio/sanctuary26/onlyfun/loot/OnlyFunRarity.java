/*
 * Ordered rarity levels numbered 0 to 5, where atLeast compares the numbers: EPIC.atLeast(RARE) is
 * true because 3 ≥ 2.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

public enum OnlyFunRarity {
    COMMON(0),
    UNCOMMON(1),
    RARE(2),
    EPIC(3),
    LEGENDARY(4),
    ANOMALOUS(5);

    private final int tier;

    OnlyFunRarity(int tier) {
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    public boolean atLeast(OnlyFunRarity minimum) {
        return tier >= minimum.tier;
    }
}
