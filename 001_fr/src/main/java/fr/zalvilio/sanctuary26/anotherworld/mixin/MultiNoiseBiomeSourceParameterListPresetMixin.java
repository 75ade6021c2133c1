/*
 * Rewrites the overworld biome parameter list once vanilla has built it, swapping part of the
 * vanilla entries for catalog biomes. First, listed vanilla biomes are put into climate bands, and
 * each band gets a destination list from the catalog plus some fixed extras. Each returned entry
 * whose biome is listed is then placed in a band by the midpoint of its temperature and humidity
 * ranges. A spread-out subset of each band's entries takes destinations in turn. Vanilla sulfur
 * caves and every other dripstone caves entry are then pointed at a separate sulfur caves biome.
 * The list is rebuilt with every climate point kept.
 */
package fr.zalvilio.sanctuary26.anotherworld.mixin;

import com.mojang.datafixers.util.Pair;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldWorldGeneration;
import fr.zalvilio.sanctuary26.anotherworld.registry.SanctuaryBiomeCatalog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiNoiseBiomeSourceParameterList.Preset.class)
abstract class MultiNoiseBiomeSourceParameterListPresetMixin {
    /**
     * Runs as generateOverworldBiomes returns and replaces its result. biomes maps a key to
     * whatever value type T the caller uses, so every comparison below is made on mapped values.
     */
    @Inject(method = "generateOverworldBiomes", at = @At("RETURN"), cancellable = true)
    private static <T> void anotherworld$addBiomes(
            Function<ResourceKey<Biome>, T> biomes,
            CallbackInfoReturnable<Climate.ParameterList<T>> callbackInfo
    ) {
        // Keyed by the mapped value so that lookups match the entries of the returned list; if a
        // biome were registered twice, the last band would win.
        Map<T, SanctuaryBiomeCatalog.ClimateBand> vanillaMap = new HashMap<>();
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.GLACIAL,
                Biomes.SNOWY_PLAINS, Biomes.ICE_SPIKES, Biomes.GROVE, Biomes.SNOWY_SLOPES,
                Biomes.FROZEN_PEAKS, Biomes.JAGGED_PEAKS, Biomes.SNOWY_TAIGA, Biomes.FROZEN_RIVER,
                Biomes.FROZEN_OCEAN, Biomes.DEEP_FROZEN_OCEAN);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.BOREAL,
                Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA,
                Biomes.WINDSWEPT_FOREST, Biomes.STONY_PEAKS);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.COOL_WET,
                Biomes.BIRCH_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.PALE_GARDEN);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_DRY,
                Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.WINDSWEPT_HILLS);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.TEMPERATE,
                Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.MEADOW, Biomes.CHERRY_GROVE);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_WET,
                Biomes.SWAMP, Biomes.MANGROVE_SWAMP, Biomes.JUNGLE, Biomes.SPARSE_JUNGLE, Biomes.BAMBOO_JUNGLE);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.WARM,
                Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU, Biomes.WINDSWEPT_SAVANNA);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.HOT_DRY,
                Biomes.DESERT, Biomes.BADLANDS, Biomes.WOODED_BADLANDS);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.GEOLOGICAL,
                Biomes.STONY_SHORE, Biomes.WINDSWEPT_GRAVELLY_HILLS, Biomes.ERODED_BADLANDS);
        register(vanillaMap, biomes, SanctuaryBiomeCatalog.ClimateBand.AQUATIC_VOID,
                Biomes.RIVER, Biomes.BEACH, Biomes.SNOWY_BEACH, Biomes.OCEAN, Biomes.DEEP_OCEAN,
                Biomes.COLD_OCEAN, Biomes.DEEP_COLD_OCEAN, Biomes.LUKEWARM_OCEAN,
                Biomes.DEEP_LUKEWARM_OCEAN, Biomes.WARM_OCEAN);

        // EnumMap and values() both follow the enum's declaration order, which fixes the order in
        // which bands are processed.
        Map<SanctuaryBiomeCatalog.ClimateBand, List<T>> destinations = new EnumMap<>(SanctuaryBiomeCatalog.ClimateBand.class);
        for (SanctuaryBiomeCatalog.ClimateBand climate : SanctuaryBiomeCatalog.ClimateBand.values()) {
            List<T> entries = new ArrayList<>();
            for (SanctuaryBiomeCatalog.Definition definition : SanctuaryBiomeCatalog.inBand(climate)) {
                // Destinations keep the order given by inBand, and that order sets the round-robin
                // order.
                if (!usesTurquoiseMoss(definition)) {
                    entries.add(biomes.apply(definition.key()));
                }
            }
            destinations.put(climate, entries);
        }

        // Additional cross-climate destinations per band.
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.COOL_WET).add(biomes.apply(AnotherWorldWorldGeneration.BLUEBERRY_GROVE));
        // Vanilla snowy taiga and grove are added as COOL_WET destinations too, so some cool, wet
        // spots become these vanilla biomes.
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.COOL_WET).add(biomes.apply(Biomes.SNOWY_TAIGA));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.COOL_WET).add(biomes.apply(Biomes.GROVE));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.COOL_WET).add(biomes.apply(AnotherWorldWorldGeneration.MOSSY_FOREST));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_DRY).add(biomes.apply(AnotherWorldWorldGeneration.BLUEBERRY_PLAIN));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_WET).add(biomes.apply(AnotherWorldWorldGeneration.DEEP_MOSSY_FOREST));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.WARM).add(biomes.apply(AnotherWorldWorldGeneration.EBONY_SAVANNA));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.HOT_DRY).add(biomes.apply(AnotherWorldWorldGeneration.BLACK_DESERT));
        destinations.get(SanctuaryBiomeCatalog.ClimateBand.GEOLOGICAL).add(biomes.apply(AnotherWorldWorldGeneration.RAINBOW_RAVINE));

        // The returned list is only read by index and never modified; the result is built as a new
        // list.
        Climate.ParameterList<T> base = callbackInfo.getReturnValue();
        List<Pair<Climate.ParameterPoint, T>> values = base.values();
        Map<SanctuaryBiomeCatalog.ClimateBand, List<Integer>> indices = new EnumMap<>(SanctuaryBiomeCatalog.ClimateBand.class);
        for (SanctuaryBiomeCatalog.ClimateBand climate : SanctuaryBiomeCatalog.ClimateBand.values()) {
            indices.put(climate, new ArrayList<>());
        }

        for (int index = 0; index < values.size(); index++) {
            Pair<Climate.ParameterPoint, T> entry = values.get(index);
            // Only biomes registered above become candidates; anything else, such as the cave
            // biomes, is never replaced by climate.
            SanctuaryBiomeCatalog.ClimateBand vanillaClimate = vanillaMap.get(entry.getSecond());
            if (vanillaClimate != null) {
                // The band comes from the entry's own climate point: a PLAINS entry at temperature
                // -0.3 and humidity -0.5 lands in BOREAL, not TEMPERATE_DRY.
                indices.get(climateBand(entry.getFirst(), vanillaClimate)).add(index);
            }
        }

        // Destinations are assigned in round-robin order, and the replaced
        // candidate indices are spread evenly across each band.
        Map<Integer, T> replacements = new LinkedHashMap<>();
        for (SanctuaryBiomeCatalog.ClimateBand climate : SanctuaryBiomeCatalog.ClimateBand.values()) {
            List<Integer> candidates = indices.get(climate);
            List<T> climateDestinations = destinations.get(climate);
            // There is at least one slot per destination. For example, a TEMPERATE band with 40
            // candidates and 3 destinations gets max(3, ceil(40 × 0.25) = 10) = 10.
            int capacity = Math.max(
                    climateDestinations.size(),
                    (int) Math.ceil(candidates.size() * replacementShare(climate))
            );
            // There are never more assignments than candidates: with 2 candidates and 3
            // destinations, only 2 are assigned and the third destination goes unused.
            int assignments = Math.min(candidates.size(), capacity);
            for (int slot = 0; slot < assignments; slot++) {
                // Takes the centre of each of assignments equal slices, which gives distinct
                // indices below the size. With 10 candidates and 4 assignments, (2s+1)·10/8 gives
                // 1, 3, 6 and 8. The long math keeps the product from overflowing.
                int selected = (int) ((long) (slot * 2 + 1) * candidates.size() / (assignments * 2L));
                // Destinations cycle and wrap past the end of the list. A band that has candidates
                // needs at least one destination, because the slot is taken modulo the list size.
                replacements.put(candidates.get(selected), climateDestinations.get(slot % climateDestinations.size()));
            }
        }

        // The sanctuary sulfur key is resolved through the same mapper, so it can be compared with
        // and stored into list entries like the vanilla ones.
        T vanillaDripstone = biomes.apply(Biomes.DRIPSTONE_CAVES);
        T vanillaSulfur = biomes.apply(Biomes.SULFUR_CAVES);
        T sanctuarySulfur = biomes.apply(ResourceKey.create(
                Registries.BIOME,
                Identifier.parse("sanctuary:sulfur_caves")
        ));
        // Counts dripstone entries in list order so that alternate ones can be picked.
        int dripstoneSeen = 0;
        for (int index = 0; index < values.size(); index++) {
            T biome = values.get(index).getSecond();
            if (biome.equals(vanillaSulfur)) {
                replacements.put(index, sanctuarySulfur);
            }
            // Every other vanilla dripstone entry becomes sulfur caves.
            if (biome.equals(vanillaDripstone) && dripstoneSeen++ % 2 == 0) {
                replacements.put(index, sanctuarySulfur);
            }
        }

        // Keeps every climate point and the list order; only the biome side changes at replaced
        // indices.
        List<Pair<Climate.ParameterPoint, T>> rebuilt = new ArrayList<>(values.size());
        for (int index = 0; index < values.size(); index++) {
            Pair<Climate.ParameterPoint, T> entry = values.get(index);
            T replacement = replacements.get(index);
            rebuilt.add(replacement == null ? entry : Pair.of(entry.getFirst(), replacement));
        }
        callbackInfo.setReturnValue(new Climate.ParameterList<>(List.copyOf(rebuilt)));
    }

    /**
     * Maps each key through the same function used for the returned list, so the stored keys
     * compare equal to list entries.
     */
    @SafeVarargs
    private static <T> void register(Map<T, SanctuaryBiomeCatalog.ClimateBand> vanillaMap,
                                    Function<ResourceKey<Biome>, T> biomes,
                                    SanctuaryBiomeCatalog.ClimateBand climate,
                                    ResourceKey<Biome>... entries) {
        for (ResourceKey<Biome> entry : entries) {
            vanillaMap.put(biomes.apply(entry), climate);
        }
    }

    /**
     * Target fraction of each band's candidates to replace. The switch covers every band with no
     * default, so adding a band without a case does not compile.
     */
    private static double replacementShare(SanctuaryBiomeCatalog.ClimateBand climate) {
        return switch (climate) {
            case GLACIAL, BOREAL, COOL_WET -> 0.34;
            case TEMPERATE, TEMPERATE_WET, TEMPERATE_DRY, WARM -> 0.25;
            case HOT_DRY, AQUATIC_VOID -> 0.28;
            case GEOLOGICAL -> 0.18;
        };
    }

    /**
     * Chooses the band by midpoint temperature first, then humidity. For example, -0.3 and 0.2
     * gives COOL_WET; 0.7 and -0.5 gives WARM; 0.8 and -0.5 gives HOT_DRY.
     */
    private static SanctuaryBiomeCatalog.ClimateBand climateBand(
            Climate.ParameterPoint sample,
            SanctuaryBiomeCatalog.ClimateBand vanillaClimate
    ) {
        // Biomes listed as GEOLOGICAL or AQUATIC_VOID ignore climate, so shore, river and ocean
        // entries stay in their own band.
        if (vanillaClimate == SanctuaryBiomeCatalog.ClimateBand.GEOLOGICAL
                || vanillaClimate == SanctuaryBiomeCatalog.ClimateBand.AQUATIC_VOID) {
            return vanillaClimate;
        }

        float temperature = midpoint(sample.temperature());
        float humidity = midpoint(sample.humidity());
        if (temperature <= -0.45F) {
            return SanctuaryBiomeCatalog.ClimateBand.GLACIAL;
        }
        if (temperature <= -0.15F) {
            return humidity >= 0.10F
                    ? SanctuaryBiomeCatalog.ClimateBand.COOL_WET
                    : SanctuaryBiomeCatalog.ClimateBand.BOREAL;
        }
        if (temperature <= 0.55F) {
            if (humidity <= -0.35F) {
                return SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_DRY;
            }
            if (humidity >= 0.35F) {
                return SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_WET;
            }
            return SanctuaryBiomeCatalog.ClimateBand.TEMPERATE;
        }
        // Hot but humid points, above 0.55 with humidity of at least 0.25, go to TEMPERATE_WET.
        if (humidity >= 0.25F) {
            return SanctuaryBiomeCatalog.ClimateBand.TEMPERATE_WET;
        }
        return temperature >= 0.775F
                ? SanctuaryBiomeCatalog.ClimateBand.HOT_DRY
                : SanctuaryBiomeCatalog.ClimateBand.WARM;
    }

    private static float midpoint(Climate.Parameter parameter) {
        // Adds half the span to min instead of averaging min and max. For example, min -4500 and
        // max 5500 gives 500, which unquantizes to 0.05.
        long middle = parameter.min() + (parameter.max() - parameter.min()) / 2L;
        return Climate.unquantizeCoord(middle);
    }

    private static boolean usesTurquoiseMoss(SanctuaryBiomeCatalog.Definition definition) {
        // Matches on the catalog id string; these two catalog biomes are left out of every band's
        // destinations.
        return definition.id().equals("turquoise_fields") || definition.id().equals("flower_islands");
    }
}
