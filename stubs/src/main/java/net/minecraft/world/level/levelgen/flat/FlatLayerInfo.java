// Stand-in for Minecraft 26.1.2's FlatLayerInfo: one layer of a flat world, a block so many blocks high.
package net.minecraft.world.level.levelgen.flat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public record FlatLayerInfo(int height, Block block) {
    public static final Codec<FlatLayerInfo> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("height").forGetter(FlatLayerInfo::height),
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(FlatLayerInfo::block))
            .apply(instance, FlatLayerInfo::new));
}
