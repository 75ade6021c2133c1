// Stand-in for Minecraft 26.1.2's DataFixTypes: no data fixers run in the stand-in.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
