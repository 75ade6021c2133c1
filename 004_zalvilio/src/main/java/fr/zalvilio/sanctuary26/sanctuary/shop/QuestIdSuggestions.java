/*
 * Ranks catalog entries against a typed query for id completion, and resolves a query to a single
 * entry. suggest normalizes the query, ranks each entry by how its id, path or display name
 * matches, lifts preferred ids ahead of the rest, sorts, and trims the result to a limit. exact
 * reuses suggest and keeps the first match whose id, path or name equals the query once both are
 * normalized.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class QuestIdSuggestions {
	public static final int LIMIT = 5;

	/**
	 * The two-argument constructor derives path as the text after the first colon of the id.
	 */
	public record Entry(String id, String path, String displayName) {
		public Entry(String id, String displayName) {
			this(id, pathOf(id), displayName);
		}
	}

	public record Match(String id, String displayName, boolean preferred, int rank) {
	}

	private QuestIdSuggestions() {
	}

	public static List<Match> suggest(List<Entry> catalog, String query, Collection<String> preferredIds, int limit) {
		String needle = normalize(query);
		if (needle.isEmpty()) {
			return List.of();
		}
		Set<String> preferred = preferredIds == null ? Set.of() : Set.copyOf(preferredIds);
		List<Match> matches = new ArrayList<>();
		for (Entry entry : catalog) {
			Integer rank = rank(entry, needle);
			if (rank == null) {
				continue;
			}
			// Preferred ids sort ahead of every non-preferred match
			boolean boosted = preferred.contains(entry.id());
			matches.add(new Match(entry.id(), entry.displayName(), boosted, boosted ? rank - 10 : rank));
		}
		// Matches with equal rank fall back to case-insensitive display name and then to id, so
		// the order is fixed for a given catalog and query.
		matches.sort(Comparator
				.comparingInt(Match::rank)
				.thenComparing(Match::displayName, String.CASE_INSENSITIVE_ORDER)
				.thenComparing(Match::id));
		return matches.size() <= limit ? List.copyOf(matches) : List.copyOf(matches.subList(0, limit));
	}

	public static String resolve(List<Entry> catalog, String query, Collection<String> preferredIds) {
		Match exact = exact(catalog, query, preferredIds);
		return exact == null ? null : exact.id();
	}

	public static Match exact(List<Entry> catalog, String query, Collection<String> preferredIds) {
		String raw = query == null ? "" : query.strip();
		if (raw.isEmpty()) {
			return null;
		}
		String normalized = normalize(raw);
		// Only the first LIMIT suggestions are checked, in sorted order, so a preferred exact
		// match is returned before a non-preferred one.
		for (Match match : suggest(catalog, raw, preferredIds, LIMIT)) {
			if (normalize(match.id()).equals(normalized)
					|| normalize(pathOf(match.id())).equals(normalized)
					|| normalize(match.displayName()).equals(normalized)) {
				return match;
			}
		}
		return null;
	}

	public static String normalize(String value) {
		if (value == null || value.isBlank()) {
			return "";
		}
		// Lowercases the text, decomposes it to NFD and strips combining marks, so "Épée" becomes
		// "epee". A leading "minecraft:" is then dropped so vanilla ids match their bare path.
		String normalized = Normalizer.normalize(value.strip().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
				.replaceAll("\\p{M}+", "");
		if (normalized.startsWith("minecraft:")) {
			return normalized.substring("minecraft:".length());
		}
		return normalized;
	}

	/**
	 * Lower ranks are better: 0 for an exact id, path or name; 1 for a path or name prefix; 2 for
	 * an id prefix; 3 for a name or path substring; 4 for an id substring. A null result excludes
	 * the entry. With the query "dia", "minecraft:diamond" named "Diamond" gets rank 1.
	 */
	private static Integer rank(Entry entry, String query) {
		String id = normalize(entry.id());
		String path = normalize(entry.path());
		String name = normalize(entry.displayName());
		if (id.equals(query) || path.equals(query) || name.equals(query)) {
			return 0;
		}
		if (path.startsWith(query) || name.startsWith(query)) {
			return 1;
		}
		if (id.startsWith(query)) {
			return 2;
		}
		if (name.contains(query) || path.contains(query)) {
			return 3;
		}
		if (id.contains(query)) {
			return 4;
		}
		return null;
	}

	private static String pathOf(String id) {
		int separator = id.indexOf(':');
		return separator < 0 ? id : id.substring(separator + 1);
	}
}
