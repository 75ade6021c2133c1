/*
 * Pure helpers for a paged, searchable catalogue grid. A grid side of 3 to 5 sets the page size,
 * and a page index is clamped against the page count so that any stored index stays valid. Search
 * text and each item's id plus display name go through the same normalize step, and every query
 * term must then appear in that combined text.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

/** Pure browsing rules for the shop catalog. */
public final class ShopCatalogBrowse {
	/**
	 * Grid bounds are side lengths. Every grid helper clamps into 3..5 first, so an out-of-range
	 * stored value such as 0 or 99 still gives a usable page.
	 */
	public static final int MIN_GRID = 3;
	public static final int MAX_GRID = 5;
	public static final int DEFAULT_GRID = 3;
	public static final int MAX_SEARCH_LENGTH = 48;

	private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{M}+");
	private static final Pattern NON_ALPHANUMERIC = Pattern.compile("[^\\p{L}\\p{N}]+");

	private ShopCatalogBrowse() {}

	public static int clampGrid(final int grid) {
		return Math.max(MIN_GRID, Math.min(MAX_GRID, grid));
	}

	public static int pageSize(final int grid) {
		final int size = clampGrid(grid);
		// The page is a square, so grid 4 gives 16 slots and grid 7 clamps to 5 and gives 25.
		return size * size;
	}

	public static int previousGrid(final int grid) {
		// Clamping the input first means 7 becomes 5 and then 4. A further clamp keeps 3 at 3.
		return clampGrid(clampGrid(grid) - 1);
	}

	public static int nextGrid(final int grid) {
		return clampGrid(clampGrid(grid) + 1);
	}

	public static int pageCount(final int itemCount, final int pageSize) {
		final int count = Math.max(0, itemCount);
		final int size = Math.max(1, pageSize);
		// The result is at least 1, so an empty list still shows one page. For example, 10 items
		// at size 9 gives (10 + 8) / 9 = 2 pages.
		return count == 0 ? 1 : ((count + size - 1) / size);
	}

	/** Clamps a page index into the valid range for the given item count. */
	public static int clampPage(final int page, final int itemCount, final int pageSize) {
		// For example, page 5 with 10 items at size 9 gives min(5, 1) = 1, and a negative page
		// becomes 0.
		return Math.max(0, Math.min(page, pageCount(itemCount, pageSize) - 1));
	}

	public static String pageLabel(final int page, final int itemCount, final int pageSize) {
		final int clamped = clampPage(page, itemCount, pageSize);
		// The label is 1-based. Page -3 of an empty list reads "1/1".
		return (clamped + 1) + "/" + pageCount(itemCount, pageSize);
	}

	/** Normalises search text: strips accents, lowercases and collapses non-alphanumerics to spaces. */
	public static String normalize(final String input) {
		// Null and blank input both yield "", which callers treat as "match everything".
		if (input == null || input.isBlank()) return "";
		// NFD splits accented letters into a base letter plus combining marks, and removing the
		// marks turns "É" into "E".
		final String stripped = COMBINING_MARKS
				.matcher(Normalizer.normalize(input, Normalizer.Form.NFD))
				.replaceAll("");
		// Runs of punctuation or spaces become one space, then ends are trimmed. "Épée-de Fer!"
		// becomes "epee de fer", so splitting on a single space never yields empty terms.
		return NON_ALPHANUMERIC
				.matcher(stripped.toLowerCase(Locale.ROOT))
				.replaceAll(" ")
				.strip();
	}

	/**
	 * Returns {@code true} when every token matches either the item id
	 * or the display name. Empty queries match every item.
	 */
	public static boolean matches(final String itemId, final String displayName, final String query) {
		final String normalizedQuery = normalize(query);
		if (normalizedQuery.isEmpty()) return true;
		return matches(itemId, displayName, normalizedQuery.split(" "));
	}

	public static <T> List<T> filter(final List<T> items, final String query,
			final Function<T, String> itemId, final Function<T, String> displayName) {
		if (items == null || items.isEmpty()) return List.of();
		final String normalizedQuery = normalize(query);
		// An empty query returns a copy of the whole list in its original order.
		if (normalizedQuery.isEmpty()) return List.copyOf(items);
		final String[] terms = normalizedQuery.split(" ");
		final List<T> matches = new ArrayList<>();
		for (final T item : items) {
			// Each term is a substring test, so "dia" matches "minecraft:diamond". That id
			// normalizes to "minecraft diamond", which lets id-style queries match as separate
			// terms.
			if (matches(itemId.apply(item), displayName.apply(item), terms)) matches.add(item);
		}
		return List.copyOf(matches);
	}

	/** Whether the inventory key is captured because the search box is focused. */
	public static boolean capturesInventoryKey(final boolean searchFocused, final boolean inventoryKey) {
		// True only when the search box is focused and the pressed key is the inventory key.
		return searchFocused && inventoryKey;
	}

	private static boolean matches(final String itemId, final String displayName, final String[] terms) {
		// The id and name are joined with a space and normalized together. A term never contains a
		// space, so it can match inside either part but never across both.
		final String searchable = normalize((itemId == null ? "" : itemId)
				+ " " + (displayName == null ? "" : displayName));
		for (String term : terms) if (!searchable.contains(term)) return false;
		return true;
	}
}
