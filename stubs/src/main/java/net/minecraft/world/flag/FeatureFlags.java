// Stand-in for Minecraft 26.1.2's FeatureFlags: the vanilla feature set.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet("vanilla");

    private FeatureFlags() {
    }
}
