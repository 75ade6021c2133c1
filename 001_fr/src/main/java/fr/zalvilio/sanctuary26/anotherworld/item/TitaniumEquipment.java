/*
 * Gathers the shared material definitions for titanium tools and armor. It holds a tool material
 * with diamond-level mining limits and an armor material tied to the titanium equipment asset.
 * Both repair with items from the same titanium repair tag. It also builds item properties that
 * make an item epic and unbreakable.
 */
package fr.zalvilio.sanctuary26.anotherworld.item;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class TitaniumEquipment {
    public static final float MINING_SPEED = 7.5F;
    public static final TagKey<Item> REPAIR_INGREDIENTS = TagKey.create(Registries.ITEM, AnotherWorldMod.id("repairs_titanium_equipment"));
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, AnotherWorldMod.id("titanium"));
    /**
     * Blocks tagged incorrect for diamond tools drop nothing; then durability 1561, mining speed
     * 7.5, attack damage bonus 3.0, enchantability 10 and the repair tag.
     */
    public static final ToolMaterial TOOL_MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1561,
            MINING_SPEED,
            3.0F,
            10,
            REPAIR_INGREDIENTS
    );
    /**
     * Durability multiplier 33, then defense per armor type, enchantability 10, the diamond equip
     * sound, toughness 2.0, no knockback resistance, the repair tag and the equipment asset. BODY
     * is the animal body armor slot.
     */
    public static final ArmorMaterial ARMOR_MATERIAL = new ArmorMaterial(
            33,
            Map.of(
                    ArmorType.BOOTS, 3,
                    ArmorType.LEGGINGS, 6,
                    ArmorType.CHESTPLATE, 8,
                    ArmorType.HELMET, 3,
                    ArmorType.BODY, 11
            ),
            10,
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            2.0F,
            0.0F,
            REPAIR_INGREDIENTS,
            ASSET
    );

    private TitaniumEquipment() {
    }

    /**
     * The unbreakable component stops an item built with these properties from losing durability,
     * whatever the material durability says.
     */
    public static Item.Properties uniqueProperties() {
        return new Item.Properties()
                .rarity(Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE);
    }
}
