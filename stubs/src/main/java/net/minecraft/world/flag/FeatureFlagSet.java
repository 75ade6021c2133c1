// Stand-in for Minecraft 26.1.2's FeatureFlagSet: the experimental features something needs.
package net.minecraft.world.flag;

public record FeatureFlagSet(String name) {
}
