// Stand-in for Minecraft 26.1.2's FogType: what the camera is inside of, which decides its fog.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
