// Stand-in for Minecraft 26.1.2's ColorRGBA: a packed colour value (e.g. a falling block's dust).
package net.minecraft.util;

public record ColorRGBA(int rgba) {
}
