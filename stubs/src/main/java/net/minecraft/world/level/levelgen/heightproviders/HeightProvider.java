// Stand-in for Minecraft 26.1.2's HeightProvider: a random y between two anchors, evenly ("minecraft:uniform") or weighted to the middle ("minecraft:trapezoid", with an optional "plateau").
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public record HeightProvider(String type, VerticalAnchor minInclusive, VerticalAnchor maxInclusive, int plateau) {
    private static final MapCodec<HeightProvider> UNIFORM = RecordCodecBuilder.mapCodec(instance -> instance.group(
            VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(HeightProvider::minInclusive),
            VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(HeightProvider::maxInclusive))
            .apply(instance, (min, max) -> new HeightProvider("minecraft:uniform", min, max, 0)));
    private static final MapCodec<HeightProvider> TRAPEZOID = RecordCodecBuilder.mapCodec(instance -> instance.group(
            VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(HeightProvider::minInclusive),
            VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(HeightProvider::maxInclusive),
            Codec.INT.optionalFieldOf("plateau", 0).forGetter(HeightProvider::plateau))
            .apply(instance, (min, max, plateau) -> new HeightProvider("minecraft:trapezoid", min, max, plateau)));
    /**
     * Any type but minecraft:trapezoid decodes as uniform here, so constant, biased_to_bottom and
     * weighted_list heights come out evenly spread, while the game keeps each type and also takes
     * a bare anchor as a constant.
     */
    public static final Codec<HeightProvider> CODEC = Codec.STRING.dispatch("type", HeightProvider::type,
            type -> type.equals("minecraft:trapezoid") ? TRAPEZOID : UNIFORM);

    public int sample(RandomSource random, WorldGenerationContext context) {
        int min = minInclusive.resolveY(context);
        int max = maxInclusive.resolveY(context);
        if (min > max) {
            return min;
        }
        if (!type.equals("minecraft:trapezoid")) {
            return min + random.nextInt(max - min + 1);
        }
        int range = max - min;
        if (plateau >= range) {
            return min + random.nextInt(range + 1);
        }
        int slope = (range - plateau) / 2;
        return min + random.nextInt(range - slope + 1) + random.nextInt(slope + 1);
    }
}
