/*
 * Builds fixed registry keys for the mod's eleven dimensions, each path used once as a Level key
 * and once as a LevelStem key, all through SanctuaryMod.id. RESERVED_IDS gathers the identifiers
 * of the Level keys, and initialize only logs their count, so every key is built as soon as the
 * class loads.
 */
package fr.zalvilio.sanctuary26.sanctuary.world;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public final class SanctuaryDimensions {
	/**
	 * Keys in the DIMENSION registry, which the profile code passes to server.getLevel to find out
	 * which dimensions are loaded.
	 */
	public static final ResourceKey<Level> MAIN = dimension("main");
	public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
	public static final ResourceKey<Level> CAVERNS = dimension("caverns");
	public static final ResourceKey<Level> ALPHA = dimension("alpha");
	public static final ResourceKey<Level> SHEEP_LAND = dimension("sheep_land");
	public static final ResourceKey<Level> SKELETON_WASTE = dimension("skeleton_waste");
	public static final ResourceKey<Level> LOST_CITY = dimension("lost_city");
	public static final ResourceKey<Level> PAINTED_CANYONS = dimension("painted_canyons");
	public static final ResourceKey<Level> BREAKER_SEA = dimension("breaker_sea");
	public static final ResourceKey<Level> LAPUTA = dimension("laputa");
	public static final ResourceKey<Level> BACKROOM = dimension("backroom");

	/**
	 * Stem keys reuse the same paths in the LEVEL_STEM registry, so MAIN_STEM and MAIN share one
	 * identifier and differ only by registry.
	 */
	public static final ResourceKey<LevelStem> MAIN_STEM = stem("main");
	public static final ResourceKey<LevelStem> OVERWORLD_STEM = stem("overworld");
	public static final ResourceKey<LevelStem> CAVERNS_STEM = stem("caverns");
	public static final ResourceKey<LevelStem> ALPHA_STEM = stem("alpha");
	public static final ResourceKey<LevelStem> SHEEP_LAND_STEM = stem("sheep_land");
	public static final ResourceKey<LevelStem> SKELETON_WASTE_STEM = stem("skeleton_waste");
	public static final ResourceKey<LevelStem> LOST_CITY_STEM = stem("lost_city");
	public static final ResourceKey<LevelStem> PAINTED_CANYONS_STEM = stem("painted_canyons");
	public static final ResourceKey<LevelStem> BREAKER_SEA_STEM = stem("breaker_sea");
	public static final ResourceKey<LevelStem> LAPUTA_STEM = stem("laputa");
	public static final ResourceKey<LevelStem> BACKROOM_STEM = stem("backroom");

	/**
	 * Holds only the Level key identifiers, because the stem keys would repeat them and Set.of
	 * throws on duplicate elements; the set is immutable and has eleven entries.
	 */
	public static final Set<Identifier> RESERVED_IDS = Set.of(
			MAIN.identifier(),
			OVERWORLD.identifier(),
			CAVERNS.identifier(),
			ALPHA.identifier(),
			SHEEP_LAND.identifier(),
			SKELETON_WASTE.identifier(),
			LOST_CITY.identifier(),
			PAINTED_CANYONS.identifier(),
			BREAKER_SEA.identifier(),
			LAPUTA.identifier(),
			BACKROOM.identifier());

	private SanctuaryDimensions() {
	}

	/**
	 * Does nothing beyond the log line, which reports eleven; calling it makes the class load, and
	 * with it all the keys above.
	 */
	public static void initialize() {
		SanctuaryMod.LOGGER.info("[{}] Reserved {} stable dimension identifiers; Sanctuary/Overworld topology is profile-owned.",
				"Sanctuary", RESERVED_IDS.size());
	}

	/**
	 * Both helpers pass the path through SanctuaryMod.id, so dimension("laputa") and
	 * stem("laputa") carry the same identifier.
	 */
	private static ResourceKey<Level> dimension(String path) {
		return ResourceKey.create(Registries.DIMENSION, SanctuaryMod.id(path));
	}

	private static ResourceKey<LevelStem> stem(String path) {
		return ResourceKey.create(Registries.LEVEL_STEM, SanctuaryMod.id(path));
	}
}
