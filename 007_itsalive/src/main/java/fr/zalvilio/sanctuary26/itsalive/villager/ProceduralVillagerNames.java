/*
 * Derives a fixed two-word villager name from a UUID and, when the server loads a villager, clears
 * its custom name if that name equals either the current or the legacy generated name. Both
 * generators fold the two UUID halves into one seed. They then advance it through a step-and-mix
 * chain, drawing one syllable per table with the seed reduced modulo the table length. Because the
 * output depends only on the UUID, the match is recomputed at load time and nothing has to be
 * stored.
 */
package fr.zalvilio.sanctuary26.itsalive.villager;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.world.entity.npc.villager.Villager;

public final class ProceduralVillagerNames {
    private static final String[] LEGACY_FIRST_STARTS = {
            "Al", "Am", "An", "Ar", "Bel", "Cor", "Da", "Del", "El", "Fa", "Gal", "Ira", "Jo", "Ka",
            "Leo", "Lu", "Ma", "Na", "Ori", "Pa", "Quin", "Ro", "Sa", "Ta", "Va", "Yor", "Ze"
    };
    private static final String[] LEGACY_FIRST_MIDDLES = {
            "ba", "ca", "da", "de", "fi", "ga", "la", "le", "li", "lo", "ma", "mi",
            "na", "ne", "ra", "re", "ri", "ro", "sa", "se", "ta", "te", "va", "vi"
    };
    private static final String[] LEGACY_FIRST_ENDS = {
            "", "n", "ne", "r", "s", "a", "o", "el", "en", "ia", "ine", "or", "is", "us"
    };
    private static final String[] LEGACY_FAMILY_STARTS = {
            "Alder", "Ash", "Beau", "Bell", "Bright", "Brook", "Cloud", "Dawn", "Deep", "Ember",
            "Fair", "Fern", "Frost", "Gold", "Green", "Hill", "Iron", "Lake", "Moon", "Oak",
            "Raven", "River", "Rose", "Silver", "Stone", "Sun", "Vale", "Willow", "Wind", "Wood"
    };
    private static final String[] LEGACY_FAMILY_ENDS = {
            "barrow", "bell", "bloom", "brook", "croft", "dale", "field", "ford", "grove",
            "hart", "haven", "hill", "mere", "mont", "more", "ridge", "root", "stone", "vale",
            "ward", "well", "wick", "wood"
    };
    private static final String[] HUMS = {
            "Hum", "Huum", "Heum", "Hrm", "Hrrm", "Mmh", "Mmm", "Uhm", "Huh", "Hng", "Ngh", "Ghm"
    };
    private static final String[] SWALLOWED_VOWELS = {
            "a", "e", "i", "o", "ou", "eu", "ua", "oe", "um", "oum"
    };
    private static final String[] CHEWED_BITS = {
            "m", "mm", "mn", "gn", "ng", "mbl", "mpr", "rm", "nom", "gnam"
    };
    private static final String[] CHOKED_ENDS = {
            "h", "m", "mm", "mpf", "mph", "rk", "rgh", "ngh", "ouf", "eur"
    };

    private static final long SEED_STEP = -7046029254386353131L;

    private ProceduralVillagerNames() {
    }

    public static void initialize() {
        // Strip names this class generated so villagers fall back to their default display name
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // A hand-set name is left alone because it differs from both generated strings, but a
            // name that happens to equal one of them is cleared as well.
            if (entity instanceof Villager villager && isGeneratedName(villager)) {
                villager.setCustomName(null);
            }
        });
    }

    /**
     * Eight draws: hum, vowel, chewed bit and choked end, then a space and the same four tables
     * again. The first draw uses the starting seed directly, and each later draw advances it once.
     */
    public static String generate(UUID uuid) {
        // Rotating the low half by 29 bits before the XOR stops a UUID with equal halves from
        // cancelling to zero.
        long seed = mix(uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 29));

        return pick(HUMS, seed)
                + pick(SWALLOWED_VOWELS, seed = next(seed))
                + pick(CHEWED_BITS, seed = next(seed))
                + pick(CHOKED_ENDS, seed = next(seed))
                + " "
                + pick(HUMS, seed = next(seed))
                + pick(SWALLOWED_VOWELS, seed = next(seed))
                + pick(CHEWED_BITS, seed = next(seed))
                + pick(CHOKED_ENDS, next(seed));
    }

    private static boolean isGeneratedName(Villager villager) {
        // A null custom name short-circuits to false, and both candidate names are rebuilt from
        // the villager's own UUID on every check.
        return villager.getCustomName() != null
                && (villager.getCustomName().getString().equals(generate(villager.getUUID()))
                || villager.getCustomName().getString().equals(generateLegacy(villager.getUUID())));
    }

    /**
     * Older five-part scheme that shares the seed derivation with generate, so for the same UUID
     * both read the same seed sequence.
     */
    private static String generateLegacy(UUID uuid) {
        long seed = mix(uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 29));

        return pick(LEGACY_FIRST_STARTS, seed)
                + pick(LEGACY_FIRST_MIDDLES, seed = next(seed))
                + pick(LEGACY_FIRST_ENDS, seed = next(seed))
                + " "
                + pick(LEGACY_FAMILY_STARTS, seed = next(seed))
                + pick(LEGACY_FAMILY_ENDS, next(seed));
    }

    private static String pick(String[] values, long seed) {
        // floorMod keeps the index within 0 to length-1 even for a negative seed; for example,
        // seed -5 with the 12 hums gives index 7.
        return values[Math.floorMod(seed, values.length)];
    }

    private static long next(long seed) {
        // Adding a fixed step before mixing makes each call yield a new seed, so chained calls
        // walk a sequence instead of repeating one value.
        return mix(seed + SEED_STEP);
    }

    private static long mix(long value) {
        // Each round XORs high bits down and multiplies by an odd constant, which spreads every
        // input bit across the result; an input of zero still maps to zero.
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }
}
