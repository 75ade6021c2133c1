package fr.zalvilio.sanctuary26.sanctuary.progression;

import java.util.Arrays;

/**
 * The six stats bought with ranks. Each holds its value per rank, from rank 0 to maxRank: max
 * health in points, food capacity in points, a break-speed multiplier, air ticks, block reach in
 * blocks, and inventory rows including the hotbar (rank 3 keeps the four vanilla rows).
 */
public enum SanctuaryStat {
	VITALITY("vitality", 10, 12, 14, 16, 20, 24, 28, 32),
	HUNGER("hunger", 6, 8, 10, 12, 14, 16, 20, 24),
	MINING("mining", 0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0),
	BREATH("breath", 60, 90, 120, 180, 240, 300, 450, 600),
	BUILDING("building", 3.0, 3.5, 4.0, 4.5, 5.0, 5.5, 6.5, 8.0),
	INVENTORY("inventory", 1, 2, 3, 4, 5, 6);

	private final String key;
	private final double[] values;

	SanctuaryStat(final String key, final double... values) {
		this.key = key;
		this.values = values;
	}

	public String key() {
		return key;
	}

	public int maxRank() {
		return values.length - 1;
	}

	/** Ranks outside 0..maxRank are clamped into it. */
	public int clampRank(final int rank) {
		return Math.max(0, Math.min(maxRank(), rank));
	}

	public double valueAt(final int rank) {
		return values[clampRank(rank)];
	}

	/** The value at each rank, from rank 0. */
	public double[] modelValues() {
		return values.clone();
	}

	/**
	 * Returns null for an unknown key.
	 */
	public static SanctuaryStat byKey(final String key) {
		return Arrays.stream(values()).filter(stat -> stat.key.equals(key)).findFirst().orElse(null);
	}
}
