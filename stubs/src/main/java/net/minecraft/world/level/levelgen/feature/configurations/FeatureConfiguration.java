// Stand-in for Minecraft 26.1.2's FeatureConfiguration: the settings a feature is configured with.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
