// Stand-in for Minecraft 26.1.2's Registry: the type that registry keys name.
package net.minecraft.core;

public interface Registry<T> {
}
