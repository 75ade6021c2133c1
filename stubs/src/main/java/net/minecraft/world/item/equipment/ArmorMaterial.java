// Stand-in for Minecraft 26.1.2's ArmorMaterial: the durability, defense per piece, enchantability, sound, toughness, knockback resistance, repair items and look of an armour material.
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue,
        Holder<SoundEvent> equipSound, float toughness, float knockbackResistance, TagKey<Item> repairIngredient,
        ResourceKey<EquipmentAsset> assetId) {
}
