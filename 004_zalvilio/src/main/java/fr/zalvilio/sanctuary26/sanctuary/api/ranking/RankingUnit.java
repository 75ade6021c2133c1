/*
 * Gives each ranking unit a text key and turns raw values into short display strings; negative
 * values are shown as zero, and all divisions drop fractions.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

/** Display and serialization format for ranking values. */
public enum RankingUnit {
	COUNT("count"),
	TICKS("ticks"),
	CENTIMETERS("centimeters");

	private final String key;

	RankingUnit(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	/**
	 * Unknown or null keys fall back to COUNT instead of failing.
	 */
	public static RankingUnit byKey(String key) {
		for (RankingUnit unit : values()) {
			if (unit.key.equals(key)) {
				return unit;
			}
		}

		return COUNT;
	}

	public String format(long rawValue) {
		final long value = Math.max(0L, rawValue);
		return switch (this) {
			// Ticks are converted at 20 per second; for example, 90,000 ticks are 4,500 s, which
			// shows as "1 h 15 min".
			case TICKS -> formatDuration(value / 20L);
			// 250,000 cm shows as "2 km", while 99,999 cm stays below the km threshold and shows
			// as "999 m".
			case CENTIMETERS -> value >= 100_000L ? (value / 100_000L) + " km" : (value / 100L) + " m";
			case COUNT -> compact(value);
		};
	}

	private static String formatDuration(long seconds) {
		final long hours = seconds / 3_600L;
		final long minutes = seconds % 3_600L / 60L;
		if (hours > 0L) {
			return hours + " h " + minutes + " min";
		}
		return minutes + " min";
	}

	/**
	 * Only the largest suffix is used, without decimals: 1,500 gives "1K" and 2,500,000 gives
	 * "2M".
	 */
	private static String compact(long value) {
		if (value >= 1_000_000_000L) {
			return (value / 1_000_000_000L) + "G";
		}
		if (value >= 1_000_000L) {
			return (value / 1_000_000L) + "M";
		}
		if (value >= 1_000L) {
			return (value / 1_000L) + "K";
		}
		return Long.toString(value);
	}
}
