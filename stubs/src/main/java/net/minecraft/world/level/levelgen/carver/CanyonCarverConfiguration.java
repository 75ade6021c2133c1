// Stand-in for Minecraft 26.1.2's CanyonCarverConfiguration: how often and where a ravine starts, what it cuts, and its shape (constants where the game takes providers).
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;

public record CanyonCarverConfiguration(float probability, HeightProvider y, VerticalAnchor lavaLevel, String replaceable,
        float yScale, float distanceFactor, float thickness) {
    /**
     * Here distance_factor and thickness are optional top-level floats; the game nests them, as
     * float providers, in a required shape object.
     */
    public static final Codec<CanyonCarverConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("probability").forGetter(CanyonCarverConfiguration::probability),
            HeightProvider.CODEC.fieldOf("y").forGetter(CanyonCarverConfiguration::y),
            VerticalAnchor.CODEC.fieldOf("lava_level").forGetter(CanyonCarverConfiguration::lavaLevel),
            Codec.STRING.fieldOf("replaceable").forGetter(CanyonCarverConfiguration::replaceable),
            Codec.FLOAT.optionalFieldOf("yScale", 3.0F).forGetter(CanyonCarverConfiguration::yScale),
            Codec.FLOAT.optionalFieldOf("distance_factor", 1.0F).forGetter(CanyonCarverConfiguration::distanceFactor),
            Codec.FLOAT.optionalFieldOf("thickness", 3.0F).forGetter(CanyonCarverConfiguration::thickness))
            .apply(instance, CanyonCarverConfiguration::new));
}
