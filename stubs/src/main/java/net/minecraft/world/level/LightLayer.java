// Stand-in for Minecraft 26.1.2's LightLayer: sky light or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
