// Stand-in for Minecraft 26.1.2's LevelStem: a dimension's definition (its type and generator).
package net.minecraft.world.level.dimension;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    /**
     * A dimension type by id: the one data holds, or for a vanilla id without data the vanilla shape (y -64..319);
     * another unknown id fails, naming it.
     */
    public static final Codec<Holder<DimensionType>> TYPE_CODEC = Identifier.CODEC.comapFlatMap(id -> {
        Optional<Holder.Reference<DimensionType>> loaded = BuiltInRegistries.DIMENSION_TYPE.get(id);
        if (loaded.isPresent()) {
            return DataResult.success(loaded.get());
        }
        return id.getNamespace().equals("minecraft")
                ? DataResult.success(new Holder.Reference<>(ResourceKey.create(Registries.DIMENSION_TYPE, id), new DimensionType(-64, 384)))
                : DataResult.error(() -> "Unbound values in registry minecraft:dimension_type: [" + id + "]");
    }, holder -> holder.unwrapKey().orElseThrow().identifier());
    /** A data file's form: the dimension type's id under "type", the generator under "generator". */
    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TYPE_CODEC.fieldOf("type").forGetter(LevelStem::type),
            ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator))
            .apply(instance, LevelStem::new));
}
