// Stand-in for Minecraft 26.1.2's WorldPreset: the dimensions that a world made with this preset (level-type) has.
package net.minecraft.world.level.levelgen.presets;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldPreset(Map<Identifier, LevelStem> dimensions) {
    /** A data file's form: each dimension's id with its definition, under "dimensions". */
    public static final Codec<WorldPreset> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Identifier.CODEC, LevelStem.CODEC).fieldOf("dimensions").forGetter(WorldPreset::dimensions))
            .apply(instance, WorldPreset::new));
}
