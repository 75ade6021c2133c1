// Stand-in for Minecraft 26.1.2's EnvironmentAttributes: the vanilla attributes that the mods read.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** ARGB. */
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>(0xFFC0D8FF);

    private EnvironmentAttributes() {
    }
}
