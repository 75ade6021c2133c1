// Stand-in for Minecraft 26.1.2's WorldData: a saved world's description; here only its name.
package net.minecraft.world.level.storage;

@FunctionalInterface
public interface WorldData {
    String getLevelName();
}
