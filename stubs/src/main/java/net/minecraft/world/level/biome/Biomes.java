// Stand-in for Minecraft 26.1.2's Biomes: the keys of the vanilla overworld biomes that the mods name, with the game's temperature and downfall of each.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    /** Every key below, in declaration order. */
    static final List<ResourceKey<Biome>> OVERWORLD = new ArrayList<>();
    /** Each key's temperature and downfall, as the game's biome has them. */
    private static final java.util.Map<ResourceKey<Biome>, float[]> CLIMATES = new java.util.HashMap<>();
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F, 0.4F);
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains", 0.8F, 0.4F);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0.0F, 0.5F);
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes", 0.0F, 0.5F);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F, 0.0F);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F, 0.9F);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp", 0.8F, 0.9F);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> FLOWER_FOREST = register("flower_forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", 0.6F, 0.6F);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> PALE_GARDEN = register("pale_garden", 0.7F, 0.8F);
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = register("old_growth_birch_forest", 0.6F, 0.6F);
    public static final ResourceKey<Biome> OLD_GROWTH_PINE_TAIGA = register("old_growth_pine_taiga", 0.3F, 0.8F);
    public static final ResourceKey<Biome> OLD_GROWTH_SPRUCE_TAIGA = register("old_growth_spruce_taiga", 0.25F, 0.8F);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F, 0.8F);
    public static final ResourceKey<Biome> SNOWY_TAIGA = register("snowy_taiga", -0.5F, 0.4F);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", 2.0F, 0.0F);
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = register("savanna_plateau", 2.0F, 0.0F);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills", 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_GRAVELLY_HILLS = register("windswept_gravelly_hills", 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = register("windswept_forest", 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = register("windswept_savanna", 2.0F, 0.0F);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F, 0.9F);
    public static final ResourceKey<Biome> SPARSE_JUNGLE = register("sparse_jungle", 0.95F, 0.8F);
    public static final ResourceKey<Biome> BAMBOO_JUNGLE = register("bamboo_jungle", 0.95F, 0.9F);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 2.0F, 0.0F);
    public static final ResourceKey<Biome> ERODED_BADLANDS = register("eroded_badlands", 2.0F, 0.0F);
    public static final ResourceKey<Biome> WOODED_BADLANDS = register("wooded_badlands", 2.0F, 0.0F);
    public static final ResourceKey<Biome> MEADOW = register("meadow", 0.5F, 0.8F);
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", 0.5F, 0.8F);
    public static final ResourceKey<Biome> GROVE = register("grove", -0.2F, 0.8F);
    public static final ResourceKey<Biome> SNOWY_SLOPES = register("snowy_slopes", -0.3F, 0.9F);
    public static final ResourceKey<Biome> FROZEN_PEAKS = register("frozen_peaks", -0.7F, 0.9F);
    public static final ResourceKey<Biome> JAGGED_PEAKS = register("jagged_peaks", -0.7F, 0.9F);
    public static final ResourceKey<Biome> STONY_PEAKS = register("stony_peaks", 1.0F, 0.3F);
    public static final ResourceKey<Biome> RIVER = register("river", 0.5F, 0.5F);
    public static final ResourceKey<Biome> FROZEN_RIVER = register("frozen_river", 0.0F, 0.5F);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F, 0.4F);
    public static final ResourceKey<Biome> SNOWY_BEACH = register("snowy_beach", 0.05F, 0.3F);
    public static final ResourceKey<Biome> STONY_SHORE = register("stony_shore", 0.2F, 0.3F);
    public static final ResourceKey<Biome> WARM_OCEAN = register("warm_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = register("lukewarm_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = register("deep_lukewarm_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> COLD_OCEAN = register("cold_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = register("deep_cold_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean", 0.0F, 0.5F);
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = register("deep_frozen_ocean", 0.5F, 0.5F);
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = register("dripstone_caves", 0.8F, 0.4F);
    public static final ResourceKey<Biome> SULFUR_CAVES = register("sulfur_caves", 0.8F, 0.4F);

    private static final java.util.Map<ResourceKey<Biome>, net.minecraft.core.Holder<Biome>> HOLDERS = new java.util.HashMap<>();

    private Biomes() {
    }

    /**
     * The holder of a biome by its key: the biome that data registered under it, else plains' own holder, else a
     * biome of its own with the vanilla key's temperature (rain but where the downfall is 0, as in the game's deserts,
     * savannas and badlands), plains-like under any other key.
     */
    public static net.minecraft.core.Holder<Biome> holder(ResourceKey<Biome> key) {
        var loaded = net.minecraft.core.registries.BuiltInRegistries.BIOME.get(key);
        if (loaded.isPresent()) {
            return loaded.get();
        }
        // The game's Biomes holds only keys, and a key with no registered biome gets no holder
        // from it. Here such a key gets a fresh plains-coloured biome, cached in HOLDERS so that
        // each key keeps one holder.
        return key.equals(PLAINS) ? Biome.PLAINS
                : HOLDERS.computeIfAbsent(key, unknown -> {
                    float[] climate = CLIMATES.getOrDefault(unknown, new float[] {0.8F, 0.4F});
                    Biome biome = new Biome(climate[0], 0x91BD59);
                    biome.hasPrecipitation = climate[1] > 0.0F;
                    return new net.minecraft.core.Holder.Reference<>(unknown, biome);
                });
    }

    /** The stand-in's own vanilla biomes (which no data file holds here): the overworld ones above. */
    public static java.util.List<ResourceKey<Biome>> vanilla() {
        return java.util.List.copyOf(OVERWORLD);
    }

    /**
     * In the game, register only makes the key. Here it also adds the key to OVERWORLD and records
     * its climate, which holder and the overworld layout read, so a constant declared without
     * register is neither laid out nor given a climate.
     */
    private static ResourceKey<Biome> register(String name, float temperature, float downfall) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
        OVERWORLD.add(key);
        CLIMATES.put(key, new float[] {temperature, downfall});
        return key;
    }
}
