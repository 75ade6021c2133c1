// Stand-in for Minecraft 26.1.2's WorldCarver: a registered kind of carver, which cuts tunnels out of a chunk's terrain.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public abstract class WorldCarver<C> {
    public static final WorldCarver<CanyonCarverConfiguration> CANYON = Registry.register(BuiltInRegistries.CARVER,
            Identifier.withDefaultNamespace("canyon"), new CanyonWorldCarver(CanyonCarverConfiguration.CODEC));

    private final MapCodec<ConfiguredWorldCarver<C>> configuredCodec;

    protected WorldCarver(Codec<C> configurationCodec) {
        this.configuredCodec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                configurationCodec.fieldOf("config").forGetter(ConfiguredWorldCarver::config))
                .apply(instance, config -> new ConfiguredWorldCarver<>(this, config)));
    }

    public MapCodec<ConfiguredWorldCarver<C>> configuredCodec() {
        return configuredCodec;
    }

    /** How many chunks away a carving that starts in one chunk may reach. */
    public int getRange() {
        return 4;
    }

    public abstract boolean isStartChunk(C config, RandomSource random);

    public abstract boolean carve(WorldGenLevel level, C config, ChunkPos chunk, ChunkPos startChunk, RandomSource random);
}
