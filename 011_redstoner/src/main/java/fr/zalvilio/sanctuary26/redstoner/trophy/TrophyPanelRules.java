/*
 * Holds static rules for trophy panels: who may configure one, how page indexes wrap, and how
 * metric pages map to display pages. Each metric gets two display pages, a names view and a values
 * view, so paging walks through every metric's pair in turn. It also cleans lists of metric ids,
 * keeping their order and capping them at MAX_PAGES. The sign constants leave one line of each
 * sign for something other than entries, so three of the four lines hold entries.
 */
package fr.zalvilio.sanctuary26.redstoner.trophy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class TrophyPanelRules {
    public static final int MAX_PAGES = 16;
    public static final int SIGN_LINE_COUNT = 4;
    public static final int SIGN_ENTRIES_PER_PAGE = SIGN_LINE_COUNT - 1;
    public static final int LINE_COUNT = 8;
    public static final int ENTRIES_PER_VIEW = LINE_COUNT - 1;
    private static final int VIEWS_PER_METRIC = 2;

    private TrophyPanelRules() {}

    public static boolean canConfigure(final UUID owner, final UUID actor,
                                       final boolean operator) {
        // && binds tighter than ||, so an operator is always allowed, and anyone else must match a
        // non-null owner.
        return operator || owner != null && owner.equals(actor);
    }

    public static int nextPage(final int currentPage, final int pageCount) {
        return pageByOffset(currentPage, pageCount, 1);
    }

    public static int previousPage(final int currentPage, final int pageCount) {
        return pageByOffset(currentPage, pageCount, -1);
    }

    public static int pageByOffset(final int currentPage, final int pageCount, final int offset) {
        // A count of zero or less gives 0. floorMod wraps negative results, so page 0 of 3 with
        // offset -1 gives 2.
        return pageCount <= 0 ? 0 : Math.floorMod(currentPage + offset, pageCount);
    }

    /**
     * Display pages alternate between the two views of each metric; the offset wraps around
     * all display pages of all metrics.
     */
    public static DisplayPage displayPageByOffset(final int metricPage, final boolean valuesView,
                                                 final int metricCount, final int offset) {
        // A metric count of zero or less is treated as one, and an out-of-range metric page is
        // clamped into range.
        int safeMetricCount = Math.max(1, metricCount);
        int safeMetricPage = Math.clamp(metricPage, 0, safeMetricCount - 1);
        // Views are interleaved with names first. For example, metric 2 in the values view is
        // display page 5, and with 3 metrics an offset of +1 gives floorMod(6, 6) = 0, which is
        // metric 0 in the names view.
        int currentDisplayPage = safeMetricPage * VIEWS_PER_METRIC + (valuesView ? 1 : 0);
        int displayPage = Math.floorMod(currentDisplayPage + offset,
                safeMetricCount * VIEWS_PER_METRIC);
        return new DisplayPage(displayPage / VIEWS_PER_METRIC, displayPage % VIEWS_PER_METRIC == 1);
    }

    public static int displayPageNumber(final int metricPage, final boolean valuesView,
                                        final int metricCount) {
        int safeMetricCount = Math.max(1, metricCount);
        // Returns a 1-based number for display. For example, metric 1 in the values view is 1*2+2
        // = 4.
        return Math.clamp(metricPage, 0, safeMetricCount - 1) * VIEWS_PER_METRIC
                + (valuesView ? 2 : 1);
    }

    public static int displayPageCount(final int metricCount) {
        return Math.max(1, metricCount) * VIEWS_PER_METRIC;
    }

    /** Preserves order, drops duplicates and keeps at most {@link #MAX_PAGES} entries. */
    public static List<Identifier> mergeMetricIds(final List<Identifier> current,
                                                  final List<Identifier> offered) {
        LinkedHashSet<Identifier> merged = new LinkedHashSet<>();
        if (current != null) {
            merged.addAll(current);
        }
        if (offered != null) {
            merged.addAll(offered);
        }
        // Current ids come first and keep their positions, and offered ids only fill the remaining
        // slots up to MAX_PAGES. A duplicate keeps the position of its first occurrence.
        return List.copyOf(new ArrayList<>(merged).subList(0, Math.min(MAX_PAGES, merged.size())));
    }

    /** Keeps order, drops nulls and duplicates, and caps the list at {@link #MAX_PAGES}. */
    public static List<Identifier> sanitizeMetricIds(final List<Identifier> requested) {
        LinkedHashSet<Identifier> unique = new LinkedHashSet<>();
        if (requested != null) {
            // Nulls are filtered out before the limit applies, and the LinkedHashSet keeps the
            // first occurrence of each id.
            requested.stream().filter(Objects::nonNull).limit(MAX_PAGES).forEach(unique::add);
        }
        return List.copyOf(unique);
    }

    /**
     * Gives the metric page index and whether that page shows the values view rather than the
     * names view.
     */
    public record DisplayPage(int metricPage, boolean valuesView) {}
}
