// Stand-in for Minecraft 26.1.2's BiomeSource: what answers the biome at a point of a generated level.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /**
     * A biome by id: the one data holds, or one of the stand-in's vanilla biomes (Biomes); another id fails, naming
     * it, as the game's registry lookup does.
     */
    public static final com.mojang.serialization.Codec<Holder<Biome>> BIOME_CODEC = net.minecraft.resources.Identifier.CODEC.comapFlatMap(
            id -> biome(id), holder -> holder.unwrapKey().orElseThrow().identifier());
    /** A data file's form: "minecraft:fixed" with its "biome", or "minecraft:multi_noise" with its "preset". */
    public static final com.mojang.serialization.Codec<BiomeSource> CODEC = com.mojang.serialization.Codec.STRING.dispatch("type",
            source -> source instanceof FixedBiomeSource ? "minecraft:fixed" : "minecraft:multi_noise",
            type -> type.equals("minecraft:fixed") ? BIOME_CODEC.fieldOf("biome").xmap(FixedBiomeSource::new,
                    source -> source.possibleBiomes().iterator().next())
                    : net.minecraft.resources.Identifier.CODEC.fieldOf("preset").xmap(MultiNoiseBiomeSource::new,
                            source -> ((MultiNoiseBiomeSource) source).preset()));

    /** The biome of that id, or the error naming it when neither data nor the stand-in's vanilla biomes hold it. */
    public static com.mojang.serialization.DataResult<Holder<Biome>> biome(net.minecraft.resources.Identifier id) {
        net.minecraft.resources.ResourceKey<Biome> key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, id);
        return net.minecraft.core.registries.BuiltInRegistries.BIOME.containsKey(id) || Biomes.vanilla().contains(key)
                ? com.mojang.serialization.DataResult.success(Biomes.holder(key))
                : com.mojang.serialization.DataResult.error(() -> "Unbound values in registry minecraft:worldgen/biome: [" + id + "]");
    }

    /** The biome at quarter-resolution coordinates (block >> 2). */
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    /** Every biome this source can answer. */
    public abstract Set<Holder<Biome>> possibleBiomes();
}
