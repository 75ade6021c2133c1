// Stand-in for Minecraft 26.1.2's FeatureSize: how wide the free space around a tree's trunk must be at each height.
package net.minecraft.world.level.levelgen.feature.featuresize;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public abstract class FeatureSize {
    private static final Identifier TWO_LAYERS = Identifier.withDefaultNamespace("two_layers_feature_size");
    public static final Codec<FeatureSize> CODEC = ExtraCodecs.dispatch("type", size -> TWO_LAYERS,
            Map.of(TWO_LAYERS, TwoLayersFeatureSize.CODEC));

    /** The radius that must be free at Y blocks above the trunk's base, for a tree TREE_HEIGHT tall. */
    public abstract int getSizeAtHeight(int treeHeight, int y);
}
