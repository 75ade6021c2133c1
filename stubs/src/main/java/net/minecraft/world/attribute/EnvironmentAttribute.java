// Stand-in for Minecraft 26.1.2's EnvironmentAttribute: a value that biomes and dimensions may set (fog colour, ...), with its default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
    private final T defaultValue;

    public EnvironmentAttribute(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
