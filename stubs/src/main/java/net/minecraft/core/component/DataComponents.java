// Stand-in for Minecraft 26.1.2's DataComponents: the vanilla item components that the mods and the stand-in name.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", builder -> builder.persistent(CustomData.CODEC));
    /**
     * Any int decodes here, while the game's codec accepts only a max stack size from 1 to 99.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE =
            register("max_stack_size", builder -> builder.persistent(Codec.INT));
    /**
     * Any int decodes here, while the game's codec accepts only a positive max damage.
     */
    public static final DataComponentType<Integer> MAX_DAMAGE =
            register("max_damage", builder -> builder.persistent(Codec.INT));
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA =
            register("block_entity_data", builder -> builder.persistent(TypedEntityData.BLOCK_ENTITY_CODEC));
    public static final DataComponentType<TypedEntityData<EntityType<?>>> ENTITY_DATA =
            register("entity_data", builder -> builder.persistent(TypedEntityData.ENTITY_CODEC));
    /**
     * Negative damage decodes here, while the game's codec requires zero or more.
     */
    public static final DataComponentType<Integer> DAMAGE = register("damage", builder -> builder.persistent(Codec.INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            builder -> builder.persistent(ComponentSerialization.CODEC));
    public static final DataComponentType<Unit> CREATIVE_SLOT_LOCK = register("creative_slot_lock", builder -> builder);
    public static final DataComponentType<FoodProperties> FOOD = register("food", builder -> builder.persistent(FoodProperties.CODEC));
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable",
            builder -> builder.persistent(Consumable.CODEC));
    public static final DataComponentType<DyeColor> BASE_COLOR = register("base_color", builder -> builder.persistent(DyeColor.CODEC));
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS =
            register("banner_patterns", builder -> builder.persistent(BannerPatternLayers.CODEC));
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            builder -> builder.persistent(ItemContainerContents.CODEC));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS =
            register("bundle_contents", builder -> builder.persistent(BundleContents.CODEC));
    public static final DataComponentType<SeededContainerLoot> CONTAINER_LOOT =
            register("container_loot", builder -> builder.persistent(SeededContainerLoot.CODEC));
    /**
     * The game saves this component, and also fireworks, enchantments, stored enchantments,
     * rarity, tool, attribute modifiers, trim material and jukebox playable below. Here they are
     * built with no codec, so codec() gives null for them.
     */
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", builder -> builder);
    public static final DataComponentType<Fireworks> FIREWORKS = register("fireworks", builder -> builder);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override",
            builder -> builder.persistent(Codec.BOOL));
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS =
            register("enchantments", builder -> builder);
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> STORED_ENCHANTMENTS =
            register("stored_enchantments", builder -> builder);
    public static final DataComponentType<Rarity> RARITY = register("rarity", builder -> builder);
    /** How well an enchanting table enchants the item (the enchanting table is not rebuilt). */
    public static final DataComponentType<Integer> ENCHANTABLE = register("enchantable", builder -> builder.persistent(Codec.INT));
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", builder -> builder.persistent(MapCodec.unit(Unit.INSTANCE).codec()));
    public static final DataComponentType<Tool> TOOL = register("tool", builder -> builder);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", builder -> builder);
    public static final DataComponentType<ResourceKey<TrimMaterial>> PROVIDES_TRIM_MATERIAL = register("provides_trim_material", builder -> builder);
    public static final DataComponentType<MapId> MAP_ID = register("map_id", builder -> builder.persistent(MapId.CODEC));
    public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable", builder -> builder);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                setup.apply(DataComponentType.builder()).build());
    }
}
