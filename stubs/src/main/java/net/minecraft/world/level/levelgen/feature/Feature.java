// Stand-in for Minecraft 26.1.2's Feature: a registered worldgen feature that places blocks into a level.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    protected Feature(Codec<FC> configurationCodec) {
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
