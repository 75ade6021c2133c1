// Stand-in for Minecraft 26.1.2's GameRule: a named game rule with its default value.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
