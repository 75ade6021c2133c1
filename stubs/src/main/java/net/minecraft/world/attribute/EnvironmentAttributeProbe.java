// Stand-in for Minecraft 26.1.2's EnvironmentAttributeProbe: reads attributes where the camera is; no biome sets any in the stand-in, so the defaults.
package net.minecraft.world.attribute;

public class EnvironmentAttributeProbe {
    public <T> T getValue(EnvironmentAttribute<T> attribute, float partialTick) {
        return attribute.defaultValue();
    }
}
