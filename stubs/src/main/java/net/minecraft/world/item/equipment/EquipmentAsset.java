// Stand-in for Minecraft 26.1.2's EquipmentAsset: the key type of equipment assets (armor looks).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
