// Stand-in for Minecraft 26.1.2's FeatureFlags: the named feature flag sets.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.VANILLA;

    private FeatureFlags() {
    }
}
