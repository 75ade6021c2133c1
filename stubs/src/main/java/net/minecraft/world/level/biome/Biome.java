// Stand-in for Minecraft 26.1.2's Biome: a biome's base temperature and its grass, foliage and water colours (climate and effects are not rebuilt).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

public final class Biome {
    /** The noise that varies biome colours across the world, e.g. swamp grass. */
    public static final PerlinSimplexNoise BIOME_INFO_NOISE = new PerlinSimplexNoise(2345L);
    /** The biome a stand-in level reports everywhere unless it is given another. */
    public static final Holder<Biome> PLAINS = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome(0.8F, 0x91BD59));

    private final float baseTemperature;
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;
    private final BiomeGenerationSettings generationSettings;
    boolean hasPrecipitation = true;
    /** A data file's form: whether it rains, its temperature, the colours under "effects", its carvers and features. */
    public static final com.mojang.serialization.Codec<Biome> DIRECT_CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(instance -> instance.group(
            com.mojang.serialization.Codec.BOOL.fieldOf("has_precipitation").forGetter(Biome::hasPrecipitation),
            com.mojang.serialization.Codec.FLOAT.fieldOf("temperature").forGetter(Biome::getBaseTemperature),
            com.mojang.serialization.codecs.RecordCodecBuilder.<Biome>mapCodec(effects -> effects.group(
                    com.mojang.serialization.Codec.INT.optionalFieldOf("grass_color", 0x91BD59).forGetter(biome -> biome.grassColor),
                    com.mojang.serialization.Codec.INT.optionalFieldOf("foliage_color", 0x77AB2F).forGetter(Biome::getFoliageColor),
                    com.mojang.serialization.Codec.INT.optionalFieldOf("water_color", 0x3F76E4).forGetter(Biome::getWaterColor))
                    .apply(effects, (grass, foliage, water) -> new Biome(0.0F, grass, foliage, water))).codec()
                    .fieldOf("effects").forGetter(biome -> biome),
            BiomeGenerationSettings.CODEC.forGetter(Biome::getGenerationSettings))
            .apply(instance, (precipitation, temperature, effects, settings) -> {
                Biome biome = new Biome(temperature, effects.grassColor, effects.foliageColor, effects.waterColor, settings);
                biome.hasPrecipitation = precipitation;
                return biome;
            }));

    /** With the plains' foliage and water colours. */
    public Biome(float baseTemperature, int grassColor) {
        this(baseTemperature, grassColor, 0x77AB2F, 0x3F76E4);
    }

    public Biome(float baseTemperature, int grassColor, int foliageColor, int waterColor) {
        this(baseTemperature, grassColor, foliageColor, waterColor, new BiomeGenerationSettings(java.util.List.of(), java.util.List.of()));
    }

    public Biome(float baseTemperature, int grassColor, int foliageColor, int waterColor, BiomeGenerationSettings generationSettings) {
        this.baseTemperature = baseTemperature;
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }

    /** Rain (or snow) falls in the biome: as its data says; the stand-in's own vanilla biomes as the game's do. */
    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    /** The grass colour (RGB); it does not vary with the position in the stand-in. */
    public int getGrassColor(double x, double z) {
        return grassColor;
    }

    public int getFoliageColor() {
        return foliageColor;
    }

    public int getWaterColor() {
        return waterColor;
    }
}
