// Stand-in for Minecraft 26.1.2's Tool component: a tool's mining speed and the damage it takes per block mined (mining rules are not rebuilt).
package net.minecraft.world.item.component;

public record Tool(float defaultMiningSpeed, int damagePerBlock) {
}
