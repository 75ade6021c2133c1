/*
 * Registers seventeen rainbow light blocks, each with a BlockItem under the same identifier, as
 * the static fields initialize when the class first loads. It exposes two lists: a seven-colour
 * ordered subset and the full set of seventeen. initialize() only adds the full set to the vanilla
 * colored blocks creative tab, and isRainbowLight tests membership in the full set. Java runs
 * static initializers in text order, so both list fields must stay below the block constants they
 * reference, or they would collect nulls.
 */
package fr.zalvilio.ambiance.registry;

import fr.zalvilio.ambiance.AmbianceMod;
import fr.zalvilio.ambiance.rainbow.RainbowLightBlock;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public final class AmbianceBlocks {
    /**
     * Each constant registers its block and item while the class initializes, in declaration
     * order; the second argument goes unchanged to the RainbowLightBlock constructor.
     */
    public static final RainbowLightBlock RAINBOW_WHITE_LIGHT = registerRainbowLight("rainbow_white_light", 0xFFF9FFFE);
    public static final RainbowLightBlock RAINBOW_LIGHT_GRAY_LIGHT = registerRainbowLight("rainbow_light_gray_light", 0xFF9D9D97);
    public static final RainbowLightBlock RAINBOW_GRAY_LIGHT = registerRainbowLight("rainbow_gray_light", 0xFF474F52);
    public static final RainbowLightBlock RAINBOW_BLACK_LIGHT = registerRainbowLight("rainbow_black_light", 0xFF1D1D21);
    public static final RainbowLightBlock RAINBOW_BROWN_LIGHT = registerRainbowLight("rainbow_brown_light", 0xFF835432);
    public static final RainbowLightBlock RAINBOW_RED_LIGHT = registerRainbowLight("rainbow_red_light", 0xFFFF2E2E);
    public static final RainbowLightBlock RAINBOW_ORANGE_LIGHT = registerRainbowLight("rainbow_orange_light", 0xFFFF8A1F);
    public static final RainbowLightBlock RAINBOW_YELLOW_LIGHT = registerRainbowLight("rainbow_yellow_light", 0xFFFFF05A);
    public static final RainbowLightBlock RAINBOW_LIME_LIGHT = registerRainbowLight("rainbow_lime_light", 0xFF80C71F);
    public static final RainbowLightBlock RAINBOW_GREEN_LIGHT = registerRainbowLight("rainbow_green_light", 0xFF4CFF64);
    public static final RainbowLightBlock RAINBOW_CYAN_LIGHT = registerRainbowLight("rainbow_cyan_light", 0xFF3CEBFF);
    public static final RainbowLightBlock RAINBOW_LIGHT_BLUE_LIGHT = registerRainbowLight("rainbow_light_blue_light", 0xFF3AB3DA);
    public static final RainbowLightBlock RAINBOW_BLUE_LIGHT = registerRainbowLight("rainbow_blue_light", 0xFF3C72FF);
    public static final RainbowLightBlock RAINBOW_PURPLE_LIGHT = registerRainbowLight("rainbow_purple_light", 0xFF8932B8);
    public static final RainbowLightBlock RAINBOW_MAGENTA_LIGHT = registerRainbowLight("rainbow_magenta_light", 0xFFC74EBD);
    public static final RainbowLightBlock RAINBOW_PINK_LIGHT = registerRainbowLight("rainbow_pink_light", 0xFFF38BAA);
    public static final RainbowLightBlock RAINBOW_VIOLET_LIGHT = registerRainbowLight("rainbow_violet_light", 0xFFC45AFF);

    /**
     * Seven entries from red to violet, in this fixed order; all are also in ALL_RAINBOW_LIGHTS,
     * so each passes isRainbowLight.
     */
    public static final List<RainbowLightBlock> RAINBOW_LIGHTS = List.of(
        RAINBOW_RED_LIGHT,
        RAINBOW_ORANGE_LIGHT,
        RAINBOW_YELLOW_LIGHT,
        RAINBOW_GREEN_LIGHT,
        RAINBOW_CYAN_LIGHT,
        RAINBOW_BLUE_LIGHT,
        RAINBOW_VIOLET_LIGHT
    );

    /**
     * Every registered light, in the order used for the creative tab listing.
     */
    public static final List<RainbowLightBlock> ALL_RAINBOW_LIGHTS = List.of(
        RAINBOW_WHITE_LIGHT,
        RAINBOW_LIGHT_GRAY_LIGHT,
        RAINBOW_GRAY_LIGHT,
        RAINBOW_BLACK_LIGHT,
        RAINBOW_BROWN_LIGHT,
        RAINBOW_RED_LIGHT,
        RAINBOW_ORANGE_LIGHT,
        RAINBOW_YELLOW_LIGHT,
        RAINBOW_LIME_LIGHT,
        RAINBOW_GREEN_LIGHT,
        RAINBOW_CYAN_LIGHT,
        RAINBOW_LIGHT_BLUE_LIGHT,
        RAINBOW_BLUE_LIGHT,
        RAINBOW_PURPLE_LIGHT,
        RAINBOW_MAGENTA_LIGHT,
        RAINBOW_PINK_LIGHT,
        RAINBOW_VIOLET_LIGHT
    );

    private AmbianceBlocks() {
    }

    /**
     * Registration has already happened by the time this runs; it only adds a listener that
     * appends all seventeen blocks to the tab, in list order.
     */
    public static void initialize() {
        CreativeModeTabEvents.modifyOutputEvent(vanillaTab("colored_blocks")).register(entries -> {
            for (RainbowLightBlock block : ALL_RAINBOW_LIGHTS) {
                entries.accept(new ItemStack(block), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            }
        });
    }

    public static boolean isRainbowLight(Block block) {
        // A linear scan of seventeen entries; any block that is not one of these constants,
        // vanilla blocks included, gives false.
        return ALL_RAINBOW_LIGHTS.contains(block);
    }

    /**
     * The blocks have no collision or occlusion and are replaceable, so other placements can
     * overwrite them. They drop no loot, always give light level 15, and hardness -1 makes them
     * unbreakable in survival. PushReaction.BLOCK stops pistons from moving them. setId uses
     * AmbianceMod.id(path), the same identifier register() uses.
     */
    private static RainbowLightBlock registerRainbowLight(String path, int color) {
        return register(path, new RainbowLightBlock(
            color,
            BlockBehaviour.Properties.of()
                .noCollision()
                .noOcclusion()
                .replaceable()
                .noLootTable()
                .lightLevel(state -> 15)
                .strength(-1.0F, 3_600_000.0F)
                .sound(SoundType.GLASS)
                .pushReaction(PushReaction.BLOCK)
                .setId(ResourceKey.create(Registries.BLOCK, AmbianceMod.id(path)))
        ));
    }

    /**
     * The item key reuses the block's identifier, so block and item share one id.
     * useBlockDescriptionPrefix makes the item's name come from the block's translation key.
     */
    private static RainbowLightBlock register(String path, RainbowLightBlock block) {
        Identifier id = AmbianceMod.id(path);
        Registry.register(BuiltInRegistries.BLOCK, id, block);

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        BlockItem item = new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);
        return block;
    }

    /**
     * Builds a key to a vanilla creative tab by name in the minecraft namespace; AmbianceItems has
     * an identical helper.
     */
    private static net.minecraft.resources.ResourceKey<CreativeModeTab> vanillaTab(String path) {
        return net.minecraft.resources.ResourceKey.create(
            net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("minecraft", path)
        );
    }
}
