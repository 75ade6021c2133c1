/*
 * Declares the server-wide numeric rules, each with a storage key, a default and inclusive bounds;
 * toggle rules use 0 and 1, where any non-zero value means on.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum SanctuaryRule {
	TRACK_EXPLORATION("track_exploration", 1, 0, 1),
	TRACK_CHUNKS("track_chunks", 1, 0, 1),
	TRACK_ADVANCEMENT_LOCATIONS("track_advancement_locations", 1, 0, 1),
	STARDUST_ENABLED("stardust_enabled", 1, 0, 1),
	STARDUST_PER_ADVANCEMENT("stardust_per_advancement", 10, 0, 10_000),
	STARDUST_PER_BIOME("stardust_per_biome", 2, 0, 10_000),
	STARDUST_PER_DIMENSION("stardust_per_dimension", 25, 0, 10_000),
	STARDUST_PER_LEVEL("stardust_per_level", 100, 1, 1_000_000);

	private final String key;
	private final int defaultValue;
	private final int minimum;
	private final int maximum;

	SanctuaryRule(final String key, final int defaultValue, final int minimum, final int maximum) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public String key() {
		return key;
	}

	public int defaultValue() {
		return defaultValue;
	}

	/**
	 * Clamps to the inclusive bounds, so STARDUST_PER_BIOME turns 20000 into 10000 and
	 * STARDUST_PER_LEVEL turns 0 into 1.
	 */
	public int clamp(final int value) {
		return Math.max(minimum, Math.min(maximum, value));
	}

	public boolean enabled(final int value) {
		return value != 0;
	}

	/**
	 * Linear scan by key; an unknown key returns null.
	 */
	public static SanctuaryRule byKey(final String key) {
		return Arrays.stream(values()).filter(rule -> rule.key.equals(key)).findFirst().orElse(null);
	}

	public static Map<String, Integer> defaults() {
		// Keys are all distinct, so toMap never meets a duplicate key.
		return Arrays.stream(values()).collect(Collectors.toMap(SanctuaryRule::key, SanctuaryRule::defaultValue));
	}
}
