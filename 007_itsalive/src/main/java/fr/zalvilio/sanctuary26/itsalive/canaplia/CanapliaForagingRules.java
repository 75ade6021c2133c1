/*
 * Maps one foraging situation (dimension, broken source, climate, biome flags, light and a fixed
 * chance) to at most one Canaplia variant seed candidate. candidate walks an ordered chain of
 * checks and returns the first match, so the order of the Overworld branches decides which variant
 * a situation gets. Both records check their inputs in their constructors, and the returned
 * candidate carries the context's chance unchanged.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.agriculture.ClimateCropForaging;

import java.util.Optional;

/** Deterministic foraging policy; the caller supplies the random roll. */
public final class CanapliaForagingRules {
    public enum Dimension { OVERWORLD, NETHER, END, OTHER }
    public enum Source { LOW_VEGETATION, FLOWER, LEAVES, DEAD_BUSH, MOSS, NETHER_FLORA, CHORUS, OTHER }

    /**
     * numerator and denominator form the drop chance copied into any candidate; it must satisfy 1
     * <= numerator < denominator <= 4096, so a certain or zero chance is rejected.
     */
    public record Context(Dimension dimension, Source source, ClimateCropForaging.Temperature temperature,
                          ClimateCropForaging.Humidity humidity, boolean forestOrRiver, boolean badlands,
                          boolean darkCanopy, boolean swampOrLush, int light,
                          int numerator, int denominator) {
        public Context {
            if (dimension == null || source == null || temperature == null || humidity == null) {
                throw new IllegalArgumentException("Incomplete Canaplia foraging context");
            }
            if (numerator < 1 || numerator >= denominator || denominator > 4096) {
                throw new IllegalArgumentException("Invalid Canaplia foraging probability");
            }
            // Light is clamped rather than rejected, so 20 becomes 15 and -3 becomes 0 before the
            // dark-canopy test reads it.
            light = Math.clamp(light, 0, 15);
        }
    }

    public record Candidate(CanapliaVariantKey variant, int numerator, int denominator) {
        public Candidate {
            if (variant == null || numerator < 1 || numerator >= denominator || denominator > 4096) {
                throw new IllegalArgumentException("Invalid Canaplia foraging candidate");
            }
        }

        /**
         * floorMod keeps negative rolls in range: with 3/16, a roll of -14 maps to 2 and succeeds,
         * while 19 maps to 3 and fails.
         */
        public boolean succeeds(int roll) {
            return Math.floorMod(roll, denominator) < numerator;
        }
    }

    private CanapliaForagingRules() {
    }

    public static Optional<Candidate> candidate(Context context) {
        // Nether and End each accept a single source; any other source there yields nothing.
        if (context.dimension() == Dimension.NETHER) {
            return context.source() == Source.NETHER_FLORA
                    ? candidate(context, CanapliaVariantKey.EMBER)
                    : Optional.empty();
        }
        if (context.dimension() == Dimension.END) {
            return context.source() == Source.CHORUS
                    ? candidate(context, CanapliaVariantKey.INDIGO)
                    : Optional.empty();
        }
        if (context.dimension() != Dimension.OVERWORLD) {
            return Optional.empty();
        }
        // Overworld rules run in priority order: a flower in a humid swamp gives MOSS, not TENDER,
        // because the MOSS test comes first.
        if (context.badlands() && context.source() == Source.DEAD_BUSH) {
            return candidate(context, CanapliaVariantKey.AMBER);
        }
        if ((context.source() == Source.MOSS || context.swampOrLush())
                && context.humidity() == ClimateCropForaging.Humidity.HUMID) {
            return candidate(context, CanapliaVariantKey.MOSS);
        }
        if (context.darkCanopy() && context.source() == Source.LEAVES && context.light() <= 7) {
            return candidate(context, CanapliaVariantKey.DARK);
        }
        if (context.source() == Source.FLOWER) {
            return candidate(context, CanapliaVariantKey.TENDER);
        }
        // A hot, dry biome that is also a forest or river still gives OLIVE, since this test
        // precedes the forest rule.
        if (context.temperature() == ClimateCropForaging.Temperature.HOT
                && context.humidity() == ClimateCropForaging.Humidity.DRY && vegetation(context.source())) {
            return candidate(context, CanapliaVariantKey.OLIVE);
        }
        if (context.temperature() == ClimateCropForaging.Temperature.COLD && vegetation(context.source())) {
            return candidate(context, CanapliaVariantKey.ASHEN);
        }
        if (context.forestOrRiver() && vegetation(context.source())) {
            return candidate(context, CanapliaVariantKey.COMMON);
        }
        // Fallback: low vegetation anywhere in the Overworld gives COMMON, while moss outside
        // humid biomes and NETHER_FLORA, CHORUS or OTHER sources give nothing.
        return context.source() == Source.LOW_VEGETATION
                ? candidate(context, CanapliaVariantKey.COMMON)
                : Optional.empty();
    }

    private static Optional<Candidate> candidate(Context context, CanapliaVariantKey variant) {
        return Optional.of(new Candidate(variant, context.numerator(), context.denominator()));
    }

    /**
     * Only these three sources satisfy the climate and forest rules; flowers and moss are matched
     * by earlier branches.
     */
    private static boolean vegetation(Source source) {
        return source == Source.LOW_VEGETATION || source == Source.LEAVES || source == Source.DEAD_BUSH;
    }
}
