// Stand-in for Minecraft 26.1.2's Structure: a structure kind with its settings; where it starts is found by findGenerationPoint, which chunk generation calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** The codec of a structure that has only the common settings. */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                StructureSettings.CODEC.forGetter(structure -> structure.settings)).apply(instance, factory));
    }

    /** A data file's form: the structure type's id under "type", with the type's own fields (the settings among them). */
    public static final Codec<Structure> DIRECT_CODEC = net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_TYPE.byNameCodec()
            .dispatch("type", Structure::type, StructureType::codec);

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /**
     * The start that the game's structure step makes in the context's chunk: the generation point found, in one of the
     * structure's biomes (an id, or a #tag), and its pieces laid out; null when there is none.
     */
    public StructureStart generate(GenerationContext context, java.util.function.Function<BlockPos, net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> biomeAt) {
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isEmpty()) {
            return null;
        }
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = biomeAt.apply(stub.get().position());
        boolean inBiomes = settings.biomes().startsWith("#")
                ? biome.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BIOME,
                        net.minecraft.resources.Identifier.parse(settings.biomes().substring(1))))
                : biome.is(net.minecraft.resources.Identifier.parse(settings.biomes()));
        if (!inBiomes) {
            return null;
        }
        StructureStart start = new StructureStart(this, context.chunkPos(), 0,
                stub.get().getPiecesBuilder().build());
        return start.isValid() ? start : null;
    }

    public abstract StructureType<?> type();

    /** The settings every structure's data names: the biomes (an id or #tag), the step and the terrain adaptation. */
    public record StructureSettings(String biomes, String step, String terrainAdaptation) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.fieldOf("biomes").forGetter(StructureSettings::biomes),
                Codec.STRING.fieldOf("step").forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation)
        ).apply(instance, StructureSettings::new));
    }

    /** What a structure may look at to find where it starts. */
    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, RandomSource random,
            ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    /** Where a structure starts, and how it lays out its pieces there. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
