/*
 * Registers the Rainbow Star (stacks of 16) and the Rainbow Wand (single stack) while the class
 * initializes. initialize() hooks a block-attack listener so a left click on a block with the wand
 * stores the first foot one block above it. It also places both items after the Nether Star in the
 * tools tab. Right-click handling lives in RainbowWandItem, which calls the same
 * RainbowWandActions state.
 */
package fr.zalvilio.ambiance.registry;

import fr.zalvilio.ambiance.AmbianceMod;
import fr.zalvilio.ambiance.rainbow.RainbowStarItem;
import fr.zalvilio.ambiance.rainbow.RainbowWandActions;
import fr.zalvilio.ambiance.rainbow.RainbowWandItem;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;

public final class AmbianceItems {
    public static final RainbowStarItem RAINBOW_STAR = register(
        "rainbow_star",
        new RainbowStarItem(new Item.Properties()
            .stacksTo(16)
            .rarity(Rarity.RARE)
            .setId(ResourceKey.create(Registries.ITEM, AmbianceMod.id("rainbow_star"))))
    );

    public static final RainbowWandItem RAINBOW_WAND = register(
        "rainbow_wand",
        new RainbowWandItem(new Item.Properties()
            .stacksTo(1)
            .rarity(Rarity.RARE)
            .setId(ResourceKey.create(Registries.ITEM, AmbianceMod.id("rainbow_wand"))))
    );

    private AmbianceItems() {
    }

    public static void initialize() {
        // PASS for other items leaves normal block breaking alone. With the wand, the client
        // returns SUCCESS and the server returns selectFirstFoot's result; any non-PASS result
        // stops further attack handling, so the wand does not mine.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (player.getItemInHand(hand).getItem() != RAINBOW_WAND) {
                return InteractionResult.PASS;
            }
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // above() stores the block on top of the clicked one as the foot, the same offset the
            // wand's right click uses.
            return RainbowWandActions.selectFirstFoot(player, level, hand, pos.above());
        });

        CreativeModeTabEvents.modifyOutputEvent(vanillaTab("tools_and_utilities")).register(entries ->
            entries.insertAfter(
                Items.NETHER_STAR,
                List.of(
                    new ItemStack(RAINBOW_STAR),
                    new ItemStack(RAINBOW_WAND)
                ),
                CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS
            )
        );
    }

    /**
     * Generic so each field keeps its concrete item type, which RainbowWandActions compares
     * against by identity.
     */
    private static <T extends Item> T register(String path, T item) {
        return Registry.register(BuiltInRegistries.ITEM, AmbianceMod.id(path), item);
    }

    private static net.minecraft.resources.ResourceKey<CreativeModeTab> vanillaTab(String path) {
        return net.minecraft.resources.ResourceKey.create(
            net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("minecraft", path)
        );
    }
}
