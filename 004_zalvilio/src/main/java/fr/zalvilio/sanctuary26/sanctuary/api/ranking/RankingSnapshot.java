/*
 * Holds a ranking's top entries and the owner's own placement; the record constructors clamp
 * negative values and ranks to zero, trim names and cap the podium.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import java.util.List;
import java.util.UUID;

/** Immutable read model of a ranking podium and the owner's placement. */
public record RankingSnapshot(
		RankingMetric metric,
		List<Entry> podium,
		Placement owner
) {
	public static final int MAX_PODIUM_SIZE = 7;

	public RankingSnapshot {
		// Keeps the first seven entries in the order given, so ten entries become seven; null
		// becomes an empty list, and the result is an unmodifiable copy.
		podium = podium == null ? List.of() : List.copyOf(podium.stream().limit(MAX_PODIUM_SIZE).toList());
		owner = owner == null ? Placement.unranked() : owner;
	}

	public static RankingSnapshot empty(RankingMetric metric) {
		return new RankingSnapshot(metric, List.of(), Placement.unranked());
	}

	public record Entry(UUID playerId, String playerName, long value, int rank) {
		public Entry {
			playerName = sanitizeName(playerName);
			value = Math.max(0L, value);
			rank = Math.max(0, rank);
		}
	}

	public record Placement(long value, int rank) {
		public Placement {
			value = Math.max(0L, value);
			rank = Math.max(0, rank);
		}

		/**
		 * Rank 0 marks no placement; Entry and Placement also clamp any negative rank to 0.
		 */
		public static Placement unranked() {
			return new Placement(0L, 0);
		}
	}

	/**
	 * Null or blank names show as "?"; others are stripped and cut to their first 32 characters.
	 */
	private static String sanitizeName(String value) {
		if (value == null || value.isBlank()) {
			return "?";
		}

		final String clean = value.strip();
		return clean.length() > 32
				? clean.substring(0, 32)
				: clean;
	}
}
