// Stand-in for Minecraft 26.1.2's ConfiguredWorldCarver: a carver with its configuration.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public record ConfiguredWorldCarver<C>(WorldCarver<C> worldCarver, C config) {
    /** A data file's form: the carver's id under "type", its configuration under "config". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ConfiguredWorldCarver<?>> DIRECT_CODEC = BuiltInRegistries.CARVER.byNameCodec()
            .<ConfiguredWorldCarver<?>>dispatch("type", configured -> configured.worldCarver(), carver -> (MapCodec) carver.configuredCodec());

    public boolean isStartChunk(RandomSource random) {
        return worldCarver.isStartChunk(config, random);
    }

    /** Carves into chunk what this carver starts in the chunk startChunk, whose own random is given. */
    public boolean carve(WorldGenLevel level, ChunkPos chunk, ChunkPos startChunk, RandomSource random) {
        return worldCarver.carve(level, config, chunk, startChunk, random);
    }
}
