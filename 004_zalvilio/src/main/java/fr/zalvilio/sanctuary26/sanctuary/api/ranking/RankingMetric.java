/*
 * Checks a ranking category when the record is built, so each instance has a non-null id and unit,
 * an id of at most 256 characters and a trimmed key of 1 to 128 characters.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import java.util.Objects;

import net.minecraft.resources.Identifier;

/** Immutable descriptor for a ranking category known to the public API. */
public record RankingMetric(Identifier id, String translationKey, RankingUnit unit) {
	public static final int MAX_IDENTIFIER_LENGTH = 256;
	public static final int MAX_TRANSLATION_KEY_LENGTH = 128;

	public RankingMetric {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(unit, "unit");
		if (id.toString().length() > MAX_IDENTIFIER_LENGTH) {
			throw new IllegalArgumentException(
					"Ranking identifier must contain at most %d characters"
							.formatted(MAX_IDENTIFIER_LENGTH));
		}
		// A null key becomes empty and is then rejected, as is one of only whitespace; for example
		// "  rank.kills " is stored as "rank.kills".
		translationKey = translationKey == null ? "" : translationKey.trim();
		if (translationKey.isEmpty() || translationKey.length() > MAX_TRANSLATION_KEY_LENGTH) {
			throw new IllegalArgumentException(
					"Ranking translation key must contain 1-%d characters"
							.formatted(MAX_TRANSLATION_KEY_LENGTH));
		}
	}
}
