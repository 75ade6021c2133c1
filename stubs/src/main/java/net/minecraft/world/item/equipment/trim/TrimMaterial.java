// Stand-in for Minecraft 26.1.2's TrimMaterial: an armour trim material, known by its registry key (trims are not rebuilt).
package net.minecraft.world.item.equipment.trim;

public record TrimMaterial(String assetName) {
}
