// Stand-in for Minecraft 26.1.2's FeatureFlagSet: the feature flags a registered entry needs (the stand-in enables every feature).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
