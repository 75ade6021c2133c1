/*
 * Turns a player's progress into one fixed set of stat values by asking each stat for its value at
 * the player's current rank. Regeneration thresholds and the sprint unlock are all derived from
 * the food capacity alone.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

public record SanctuaryStatProfile(
	double maxHealth,
	int foodCapacity,
	double miningMultiplier,
	int maxAirSupply,
	double blockInteractionRange
) {
	public static SanctuaryStatProfile from(SanctuaryPlayerProgress progress) {
		// The int casts on hunger and breath truncate toward zero, so a stat value of 7.9 becomes
		// 7.
		return new SanctuaryStatProfile(
			SanctuaryStat.VITALITY.valueAt(progress.statRank(SanctuaryStat.VITALITY)),
			(int) SanctuaryStat.HUNGER.valueAt(progress.statRank(SanctuaryStat.HUNGER)),
			SanctuaryStat.MINING.valueAt(progress.statRank(SanctuaryStat.MINING)),
			(int) SanctuaryStat.BREATH.valueAt(progress.statRank(SanctuaryStat.BREATH)),
			SanctuaryStat.BUILDING.valueAt(progress.statRank(SanctuaryStat.BUILDING))
		);
	}

	public int fastRegenerationThreshold() {
		return foodCapacity;
	}

	public int slowRegenerationThreshold() {
		// Rounds up 90% of capacity: 20 gives 18, but 7 gives ceil(6.3) = 7, equal to the fast
		// threshold.
		return (int) Math.ceil(foodCapacity * 0.9D);
	}

	public boolean unlocksRunSprint() {
		return foodCapacity > 6;
	}
}
