// Stand-in for Minecraft 26.1.2's IntProvider: a source of random integers in a range.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/**
 * Here any "type" reads as uniform and any non-constant provider writes as uniform, while the
 * game's codec dispatches over its registered kinds, such as clamped.
 */
public interface IntProvider {
    /** A plain number (a constant), or {"type": "minecraft:uniform", "min_inclusive", "max_inclusive"}. */
    com.mojang.serialization.Codec<IntProvider> CODEC = com.mojang.serialization.Codec.either(com.mojang.serialization.Codec.INT,
            com.mojang.serialization.Codec.STRING.<IntProvider>dispatch("type", provider -> "minecraft:uniform", type ->
                    com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(instance -> instance.group(
                            com.mojang.serialization.Codec.INT.fieldOf("min_inclusive").forGetter(IntProvider::getMinValue),
                            com.mojang.serialization.Codec.INT.fieldOf("max_inclusive").forGetter(IntProvider::getMaxValue))
                            .apply(instance, UniformInt::of))))
            .xmap(either -> either.map(ConstantInt::of, provider -> provider),
                    provider -> provider instanceof ConstantInt constant ? com.mojang.datafixers.util.Either.left(constant.value())
                            : com.mojang.datafixers.util.Either.right(provider));

    int sample(RandomSource random);

    int getMinValue();

    int getMaxValue();
}
