// Stand-in for Minecraft 26.1.2's Position: a point in the world (where a dispenser fires from).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
