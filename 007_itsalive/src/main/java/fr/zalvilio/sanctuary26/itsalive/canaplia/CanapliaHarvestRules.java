/*
 * Decides which hybrid seed, if any, a harvested mature hemp plant may drop, given its own
 * variant, the mature variants around it and its climate, light, water and time flags. candidate
 * tests rules in a fixed order and returns the first match as a percent chance out of 100 for the
 * caller to roll against. parentsFor and hybridResults describe the same recipes for other code,
 * such as the codex hints built in CanapliaKnowledge.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.agriculture.ClimateCropForaging;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/** Pure descendance policy for mature plants around a harvested hemp. */
public final class CanapliaHarvestRules {
    /**
     * Read by the harvest service as the horizontal reach of its neighbour scan; vertical reach
     * there is fixed at one block.
     */
    public static final int NEIGHBOR_RADIUS = 1;
    public static final int PERCENT_DENOMINATOR = 100;

    public record Context(CanapliaVariantKey parent, Set<CanapliaVariantKey> matureNeighbors,
                          ClimateCropForaging.Temperature temperature,
                          ClimateCropForaging.Humidity humidity, int light,
                          boolean touchingWater, boolean twilight, boolean night,
                          boolean skyVisible, boolean skyDimension) {
        /**
         * Neighbours are copied into an immutable set, with null treated as empty, so later
         * changes to the caller's set cannot alter a decision.
         */
        public Context {
            if (parent == null || temperature == null || humidity == null) {
                throw new IllegalArgumentException("Canaplia harvest context is incomplete");
            }
            matureNeighbors = matureNeighbors == null || matureNeighbors.isEmpty()
                    ? Set.of() : Set.copyOf(matureNeighbors);
            light = Math.clamp(light, 0, 15);
        }
    }

    public record Candidate(CanapliaVariantKey result, int numerator, int denominator) {
        public Candidate {
            if (result == null || numerator < 1 || numerator >= denominator || denominator > 4096) {
                throw new IllegalArgumentException("Invalid Canaplia harvest candidate");
            }
        }

        public boolean succeeds(int roll) {
            return Math.floorMod(roll, denominator) < numerator;
        }
    }

    private CanapliaHarvestRules() {
    }

    public static Optional<Candidate> candidate(Context context) {
        // Lunar comes first: an ASHEN or BLUISH parent in the cold under a visible night sky gets
        // its 6% chance with no neighbour requirement, overriding every pair rule below.
        if (isLunar(context)) {
            return Optional.of(percent(CanapliaVariantKey.LUNAR, 6));
        }
        // Pair rules are symmetric, so either member may be the parent as long as the other is a
        // mature neighbour. With parent TENDER and neighbours {OLIVE, PURPLE} at twilight, GOLD
        // wins at 12% because it is tested before PINK.
        if (pair(context, CanapliaVariantKey.TENDER, CanapliaVariantKey.OLIVE)) {
            return Optional.of(percent(CanapliaVariantKey.GOLD, 12));
        }
        if (pair(context, CanapliaVariantKey.TENDER, CanapliaVariantKey.PURPLE) && context.twilight()) {
            return Optional.of(percent(CanapliaVariantKey.PINK, 10));
        }
        if (pair(context, CanapliaVariantKey.AMBER, CanapliaVariantKey.MOSS) && context.touchingWater()) {
            return Optional.of(percent(CanapliaVariantKey.CORAL, 10));
        }
        if (pair(context, CanapliaVariantKey.DARK, CanapliaVariantKey.MOSS) && context.light() <= 7
                && context.humidity() == ClimateCropForaging.Humidity.HUMID) {
            return Optional.of(percent(CanapliaVariantKey.PURPLE, 8));
        }
        if (pair(context, CanapliaVariantKey.ASHEN, CanapliaVariantKey.TENDER)
                && context.temperature() == ClimateCropForaging.Temperature.COLD) {
            return Optional.of(percent(CanapliaVariantKey.BLUISH, 9));
        }
        // Catch-all: in a humid biome any mature neighbour of a different variant gives VARIEG at
        // 6%, but only when no specific rule above matched; neighbours of the parent's own variant
        // never trigger it.
        if (context.humidity() == ClimateCropForaging.Humidity.HUMID
                && context.matureNeighbors().stream().anyMatch(neighbor -> neighbor != context.parent())) {
            return Optional.of(percent(CanapliaVariantKey.VARIEG, 6));
        }
        return Optional.empty();
    }

    /**
     * Gives the two parents named for each pair-based hybrid and LUNAR; VARIEG, which has no fixed
     * pair, and every non-hybrid variant give an empty set.
     */
    public static Set<CanapliaVariantKey> parentsFor(CanapliaVariantKey result) {
        return switch (result) {
            case GOLD -> pairSet(CanapliaVariantKey.TENDER, CanapliaVariantKey.OLIVE);
            case PINK -> pairSet(CanapliaVariantKey.TENDER, CanapliaVariantKey.PURPLE);
            case CORAL -> pairSet(CanapliaVariantKey.AMBER, CanapliaVariantKey.MOSS);
            case PURPLE -> pairSet(CanapliaVariantKey.DARK, CanapliaVariantKey.MOSS);
            case BLUISH -> pairSet(CanapliaVariantKey.ASHEN, CanapliaVariantKey.TENDER);
            case LUNAR -> pairSet(CanapliaVariantKey.ASHEN, CanapliaVariantKey.BLUISH);
            default -> Set.of();
        };
    }

    /**
     * The seven outcomes candidate can produce, in a fixed order.
     */
    public static List<CanapliaVariantKey> hybridResults() {
        return List.of(CanapliaVariantKey.GOLD, CanapliaVariantKey.PINK, CanapliaVariantKey.CORAL,
                CanapliaVariantKey.PURPLE, CanapliaVariantKey.BLUISH, CanapliaVariantKey.VARIEG,
                CanapliaVariantKey.LUNAR);
    }

    private static boolean isLunar(Context context) {
        return (context.parent() == CanapliaVariantKey.ASHEN
                || context.parent() == CanapliaVariantKey.BLUISH)
                && context.temperature() == ClimateCropForaging.Temperature.COLD
                && context.night() && context.skyVisible() && context.skyDimension();
    }

    /**
     * Builds a chance out of 100, e.g. percent(GOLD, 12) is 12/100; the Candidate constructor
     * would reject 0 or 100 and above.
     */
    private static Candidate percent(CanapliaVariantKey result, int percent) {
        return new Candidate(result, percent, PERCENT_DENOMINATOR);
    }

    private static boolean pair(Context context, CanapliaVariantKey first, CanapliaVariantKey second) {
        return context.parent() == first && context.matureNeighbors().contains(second)
                || context.parent() == second && context.matureNeighbors().contains(first);
    }

    /**
     * EnumSet merges a repeated key into one entry, and copyOf makes the result immutable.
     */
    private static Set<CanapliaVariantKey> pairSet(CanapliaVariantKey first, CanapliaVariantKey second) {
        return Set.copyOf(EnumSet.of(first, second));
    }
}
