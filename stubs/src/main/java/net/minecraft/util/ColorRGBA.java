// Stand-in for Minecraft 26.1.2's ColorRGBA: a packed RGBA colour.
package net.minecraft.util;

public record ColorRGBA(int rgba) {
}
