/*
 * Registers wild crop placed features with the Fabric biome modification API so they generate in
 * new overworld chunks. Pineapples use a single climate test. The five planned features each go
 * through matches, which combines the climate category from ClimateCropForaging with base
 * temperature, biome tags and a few biome path names. Every selector also skips biomes that
 * already list its feature, and initialize takes effect only on its first call.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Adds the wild crop features to overworld biomes, routing each one to the biomes whose climate
 * suits it.
 */
public final class ItsAliveAgricultureWorldGeneration {

    public enum WildClimate {
        /** Wet lowlands, humid rivers and beaches: wild rice. */
        WET_LOWLAND,
        /** Hot and dry climates: wild olives. */
        WARM_DRY,
        /** Warm, humid climates: lemons. */
        WARM_HUMID,
        /** Tropical humid climates: coffee. */
        TROPICAL_HUMID,
        /** Humid jungle climates: vanilla. */
        TROPICAL_JUNGLE
    }

    /**
     * Pairs a placed feature key with the climate whose biomes receive it.
     */
    public record WildFeaturePlan(ResourceKey<PlacedFeature> feature, WildClimate climate) {
    }

    /**
     * Pineapples are added apart from the planned list, so they are not counted in the startup
     * log.
     */
    public static final ResourceKey<PlacedFeature> WILD_PINEAPPLES =
            ResourceKey.create(Registries.PLACED_FEATURE, ItsAliveMod.id("wild_pineapples"));

    public static final ResourceKey<PlacedFeature> WILD_RICE_PATCHES = placed("wild_rice_patches");
    public static final ResourceKey<PlacedFeature> WILD_OLIVE_TREES = placed("wild_olive_trees");
    public static final ResourceKey<PlacedFeature> WILD_LEMON_TREES = placed("wild_lemon_trees");
    public static final ResourceKey<PlacedFeature> WILD_COFFEE_BUSHES = placed("wild_coffee_bushes");
    public static final ResourceKey<PlacedFeature> WILD_VANILLA_VINES = placed("wild_vanilla_vines");

    private static final List<WildFeaturePlan> PLANNED_WILD_FEATURES = List.of(
            new WildFeaturePlan(WILD_RICE_PATCHES, WildClimate.WET_LOWLAND),
            new WildFeaturePlan(WILD_OLIVE_TREES, WildClimate.WARM_DRY),
            new WildFeaturePlan(WILD_LEMON_TREES, WildClimate.WARM_HUMID),
            new WildFeaturePlan(WILD_COFFEE_BUSHES, WildClimate.TROPICAL_HUMID),
            new WildFeaturePlan(WILD_VANILLA_VINES, WildClimate.TROPICAL_JUNGLE));

    /**
     * Matched against the biome path alone, so a biome with one of these paths counts in any
     * namespace.
     */
    private static final Set<String> WET_LOWLAND_ACCENTS = Set.of(
            "azalea_wetlands", "mud_root_swamp", "mossy_marsh", "warm_mud_plains",
            "mudflat_islands", "gravel_delta");
    private static final Set<String> TROPICAL_JUNGLE_ACCENTS = Set.of("vine_cliff_jungle");

    /**
     * Guards initialize; a second call returns before adding any modification again.
     */
    private static boolean initialized;

    private ItsAliveAgricultureWorldGeneration() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        Predicate<BiomeSelectionContext> suitableClimate = context -> {
            float temperature = context.getBiome().getBaseTemperature();
            // A biome must be at 0.85 or warmer and must also have precipitation or be a beach or
            // river; at 0.9, a dry biome passes only with one of those tags.
            return temperature >= 0.85F && (context.getBiome().hasPrecipitation()
                    || context.hasTag(BiomeTags.IS_BEACH)
                    || context.hasTag(BiomeTags.IS_RIVER));
        };

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld()
                        .and(suitableClimate)
                        .and(context -> !context.hasPlacedFeature(WILD_PINEAPPLES)),
                GenerationStep.Decoration.VEGETAL_DECORATION,
                WILD_PINEAPPLES);

        for (WildFeaturePlan plan : PLANNED_WILD_FEATURES) {
            BiomeModifications.addFeature(
                    BiomeSelectors.foundInOverworld()
                            .and(context -> matches(plan.climate(), context))
                            .and(context -> !context.hasPlacedFeature(plan.feature())),
                    GenerationStep.Decoration.VEGETAL_DECORATION,
                    plan.feature());
        }
        ItsAliveMod.LOGGER.info("[{}] Added {} climate-routed wild crop features for new chunks.",
                "It's Alive !", PLANNED_WILD_FEATURES.size());
    }

    public static List<WildFeaturePlan> plannedWildFeatures() {
        return PLANNED_WILD_FEATURES;
    }

    public static boolean matches(WildClimate target, BiomeSelectionContext context) {
        ClimateCropForaging.CropClimate climate = ClimateCropForaging.climate(context.getBiomeHolder());
        String path = context.getBiomeKey().identifier().getPath();
        float baseTemperature = context.getBiome().getBaseTemperature();
        return switch (target) {
            // && binds tighter than ||, so an accent path qualifies on its own, while other biomes
            // must be HUMID and tagged river or beach.
            case WET_LOWLAND -> WET_LOWLAND_ACCENTS.contains(path)
                    || climate.humidity() == ClimateCropForaging.Humidity.HUMID
                    && (context.hasTag(BiomeTags.IS_RIVER) || context.hasTag(BiomeTags.IS_BEACH));
            case WARM_DRY -> climate.temperature() == ClimateCropForaging.Temperature.HOT
                    && climate.humidity() == ClimateCropForaging.Humidity.DRY;
            // WARM_HUMID and TROPICAL_HUMID differ only in their threshold: a HUMID biome at 0.78
            // gets lemons only, while one at 0.8 or above gets both lemons and coffee.
            case WARM_HUMID -> climate.humidity() == ClimateCropForaging.Humidity.HUMID
                    && baseTemperature >= 0.75F;
            case TROPICAL_HUMID -> climate.humidity() == ClimateCropForaging.Humidity.HUMID
                    && baseTemperature >= 0.8F;
            // Jungle accents still need a HUMID climate; the tag or path alone is not enough.
            case TROPICAL_JUNGLE -> climate.humidity() == ClimateCropForaging.Humidity.HUMID
                    && (context.hasTag(BiomeTags.IS_JUNGLE) || TROPICAL_JUNGLE_ACCENTS.contains(path));
        };
    }

    private static ResourceKey<PlacedFeature> placed(String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE, ItsAliveMod.id(path));
    }
}
