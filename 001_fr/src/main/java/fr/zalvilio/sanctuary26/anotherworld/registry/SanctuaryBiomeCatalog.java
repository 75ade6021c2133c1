/*
 * Holds a fixed catalogue of 100 biome definitions, ten for each of the ten climate bands. Each
 * definition pairs a path string and its band with a biome key in the mod's namespace. At class
 * load a static initializer groups the list by band into an immutable map, so inBand is a plain
 * lookup and all returns the list in declaration order. Nothing here can add or remove a biome at
 * runtime.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class SanctuaryBiomeCatalog {
	/**
	 * List.of rejects null entries and yields an unmodifiable list. Order matters because all()
	 * exposes this list as it stands, and each per-band list keeps the same relative order.
	 */
	private static final List<Definition> ALL = List.of(
			definition(ClimateBand.GLACIAL, "frostglass_flats"),
			definition(ClimateBand.GLACIAL, "blue_ice_shelves"),
			definition(ClimateBand.GLACIAL, "packed_ice_wastes"),
			definition(ClimateBand.GLACIAL, "snow_dune_fields"),
			definition(ClimateBand.GLACIAL, "frozen_calcite_ridges"),
			definition(ClimateBand.GLACIAL, "glacial_gravel_banks"),
			definition(ClimateBand.GLACIAL, "white_tuff_peaks"),
			definition(ClimateBand.GLACIAL, "icebound_spruce_grove"),
			definition(ClimateBand.GLACIAL, "powder_snow_basin"),
			definition(ClimateBand.GLACIAL, "polar_stone_coast"),
			definition(ClimateBand.BOREAL, "cold_granite_heath"),
			definition(ClimateBand.BOREAL, "slate_taiga"),
			definition(ClimateBand.BOREAL, "ashen_pine_woods"),
			definition(ClimateBand.BOREAL, "frosted_mudlands"),
			definition(ClimateBand.BOREAL, "blue_stone_steppe"),
			definition(ClimateBand.BOREAL, "spruce_boulder_field"),
			definition(ClimateBand.BOREAL, "cold_basalt_grove"),
			definition(ClimateBand.BOREAL, "winter_moss_hills"),
			definition(ClimateBand.BOREAL, "pale_gravel_tundra"),
			definition(ClimateBand.BOREAL, "ironstone_fells"),
			definition(ClimateBand.COOL_WET, "blueberry_woodland"),
			definition(ClimateBand.COOL_WET, "blueberry_meadow"),
			definition(ClimateBand.COOL_WET, "lavender_taiga"),
			definition(ClimateBand.COOL_WET, "misty_birch_hollows"),
			definition(ClimateBand.COOL_WET, "mossy_spruce_forest"),
			definition(ClimateBand.COOL_WET, "fernstone_valley"),
			definition(ClimateBand.COOL_WET, "rainy_calcite_woods"),
			definition(ClimateBand.COOL_WET, "rooted_clay_forest"),
			definition(ClimateBand.COOL_WET, "cold_lush_ravine"),
			definition(ClimateBand.COOL_WET, "silver_moss_grove"),
			definition(ClimateBand.TEMPERATE_DRY, "dry_oak_steppe"),
			definition(ClimateBand.TEMPERATE_DRY, "gravel_savanna"),
			definition(ClimateBand.TEMPERATE_DRY, "ochre_plains"),
			definition(ClimateBand.TEMPERATE_DRY, "granite_prairie"),
			definition(ClimateBand.TEMPERATE_DRY, "sparse_lavender_heath"),
			definition(ClimateBand.TEMPERATE_DRY, "cracked_clay_lowlands"),
			definition(ClimateBand.TEMPERATE_DRY, "windswept_flower_steppe"),
			definition(ClimateBand.TEMPERATE_DRY, "pale_stone_fields"),
			definition(ClimateBand.TEMPERATE_DRY, "scrubland"),
			definition(ClimateBand.TEMPERATE_DRY, "dry_river_terraces"),
			definition(ClimateBand.TEMPERATE, "lavender_plains"),
			definition(ClimateBand.TEMPERATE, "lavender_woodland"),
			definition(ClimateBand.TEMPERATE, "flower_meadow"),
			definition(ClimateBand.TEMPERATE, "turquoise_fields"),
			definition(ClimateBand.TEMPERATE, "mixed_oak_grove"),
			definition(ClimateBand.TEMPERATE, "birch_calcite_forest"),
			definition(ClimateBand.TEMPERATE, "mossy_oak_woodland"),
			definition(ClimateBand.TEMPERATE, "clay_lake_country"),
			definition(ClimateBand.TEMPERATE, "sunflower_terraces"),
			definition(ClimateBand.TEMPERATE, "emerald_pastures"),
			definition(ClimateBand.TEMPERATE_WET, "mossy_forest_basin"),
			definition(ClimateBand.TEMPERATE_WET, "deep_mossy_woods"),
			definition(ClimateBand.TEMPERATE_WET, "azalea_wetlands"),
			definition(ClimateBand.TEMPERATE_WET, "mud_root_swamp"),
			definition(ClimateBand.TEMPERATE_WET, "lush_stone_forest"),
			definition(ClimateBand.TEMPERATE_WET, "mushroom_bell_grove"),
			definition(ClimateBand.TEMPERATE_WET, "brown_shelf_woods"),
			definition(ClimateBand.TEMPERATE_WET, "vine_cliff_jungle"),
			definition(ClimateBand.TEMPERATE_WET, "rain_garden"),
			definition(ClimateBand.TEMPERATE_WET, "mossy_marsh"),
			definition(ClimateBand.WARM, "golden_ebony_savanna"),
			definition(ClimateBand.WARM, "purple_grass_savanna"),
			definition(ClimateBand.WARM, "black_sand_savanna"),
			definition(ClimateBand.WARM, "warm_mud_plains"),
			definition(ClimateBand.WARM, "acacia_calcite_park"),
			definition(ClimateBand.WARM, "dry_moss_copse"),
			definition(ClimateBand.WARM, "orange_clay_steppe"),
			definition(ClimateBand.WARM, "warm_granite_hills"),
			definition(ClimateBand.WARM, "sparse_ebony_woods"),
			definition(ClimateBand.WARM, "red_sand_grassland"),
			definition(ClimateBand.HOT_DRY, "black_dune_desert"),
			definition(ClimateBand.HOT_DRY, "basalt_dune_sea"),
			definition(ClimateBand.HOT_DRY, "deepslate_desert"),
			definition(ClimateBand.HOT_DRY, "red_sand_canyonland"),
			definition(ClimateBand.HOT_DRY, "terracotta_wash"),
			definition(ClimateBand.HOT_DRY, "calcite_badlands"),
			definition(ClimateBand.HOT_DRY, "blackstone_mesas"),
			definition(ClimateBand.HOT_DRY, "volcanic_gravel_desert"),
			definition(ClimateBand.HOT_DRY, "dry_mud_cracks"),
			definition(ClimateBand.HOT_DRY, "white_calcite_flats"),
			definition(ClimateBand.GEOLOGICAL, "granite_reef"),
			definition(ClimateBand.GEOLOGICAL, "diorite_reef"),
			definition(ClimateBand.GEOLOGICAL, "andesite_ridge_country"),
			definition(ClimateBand.GEOLOGICAL, "tuff_labyrinth"),
			definition(ClimateBand.GEOLOGICAL, "calcite_spires"),
			definition(ClimateBand.GEOLOGICAL, "deepslate_uplands"),
			definition(ClimateBand.GEOLOGICAL, "dripstone_badlands"),
			definition(ClimateBand.GEOLOGICAL, "claystone_canyons"),
			definition(ClimateBand.GEOLOGICAL, "gravel_sinklands"),
			definition(ClimateBand.GEOLOGICAL, "amethyst_faults"),
			definition(ClimateBand.AQUATIC_VOID, "warm_calcite_lagoon"),
			definition(ClimateBand.AQUATIC_VOID, "black_sand_shore"),
			definition(ClimateBand.AQUATIC_VOID, "gravel_delta"),
			definition(ClimateBand.AQUATIC_VOID, "mudflat_islands"),
			definition(ClimateBand.AQUATIC_VOID, "frozen_stone_archipelago"),
			definition(ClimateBand.AQUATIC_VOID, "lush_void_isles"),
			definition(ClimateBand.AQUATIC_VOID, "prismatic_chasm"),
			definition(ClimateBand.AQUATIC_VOID, "flower_islands"),
			definition(ClimateBand.AQUATIC_VOID, "basalt_void_coast"),
			definition(ClimateBand.AQUATIC_VOID, "sanctuary_mosaic")
	);
	/**
	 * Built once in the static block below and never reassigned; it maps each band to the
	 * definitions carrying that band.
	 */
	private static final Map<ClimateBand, List<Definition>> BY_BAND;

	static {
		// EnumMap collects the entries in enum order, and Map.copyOf then makes an immutable copy
		// whose iteration order is not tied to the enum.
		Map<ClimateBand, List<Definition>> byBand = new EnumMap<>(ClimateBand.class);
		// Every band gets an entry even if no definition uses it. Such a band maps to an empty
		// list rather than being absent, so inBand returns a list for each declared band.
		for (ClimateBand band : ClimateBand.values()) {
			// Each band makes one full pass over ALL, giving 10 × 100 = 1000 comparisons, done
			// once. The stream preserves encounter order, and toList returns an unmodifiable list.
			byBand.put(band, ALL.stream().filter(definition -> definition.band() == band).toList());
		}
		BY_BAND = Map.copyOf(byBand);
	}

	private SanctuaryBiomeCatalog() {
	}

	/**
	 * Returns the shared list directly; it is unmodifiable, so callers cannot alter the catalogue
	 * through it.
	 */
	public static List<Definition> all() {
		return ALL;
	}

	/**
	 * A constant-time lookup into the precomputed map. The result for a band is the same list
	 * instance on every call. A null band is not a valid argument.
	 */
	public static List<Definition> inBand(ClimateBand band) {
		return BY_BAND.get(band);
	}

	/**
	 * The same string becomes both the stored id and the path of the biome key. For example,
	 * "slate_taiga" yields the id slate_taiga and a biome key whose path is slate_taiga in the mod
	 * namespace.
	 */
	private static Definition definition(ClimateBand band, String id) {
		return new Definition(id, band, ResourceKey.create(Registries.BIOME, AnotherWorldMod.id(id)));
	}

	/**
	 * The declaration order sets the order of values() used when building BY_BAND. Every band has
	 * ten definitions in ALL.
	 */
	public enum ClimateBand {
		GLACIAL,
		BOREAL,
		COOL_WET,
		TEMPERATE_DRY,
		TEMPERATE,
		TEMPERATE_WET,
		WARM,
		HOT_DRY,
		GEOLOGICAL,
		AQUATIC_VOID
	}

	/**
	 * The id always equals the path of the key, since both come from one argument in definition.
	 * As a record, two definitions with equal fields compare equal.
	 */
	public record Definition(String id, ClimateBand band, ResourceKey<Biome> key) {
	}
}
