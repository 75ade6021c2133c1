/*
 * Exercises behaviour that only a mixin hooks into, through client key presses and block use. The
 * row key swaps the hotbar with the next row, so slots 0 and 9 trade stacks. The sort key, pressed
 * with the inventory screen open, merges the dirt into slot 18. Sneak-using a bed moves the player
 * to the BACKROOM dimension, and the 30 dirt end up in the player's delivery box. The second test
 * checks that the player renderer carries SanctuaryBannerCapeLayer and that its render state gains
 * a cape appearance once a cape is equipped.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryBannerCapeLayer;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryCapeRenderState;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlockEntity;
import fr.zalvilio.sanctuary26.sanctuary.shop.MarketPlayer;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The jobs that only a mixin joins, reached as a player reaches them: keys, clicks and block use. */
@HostTest.Client
class SanctuaryMixinHooksTest extends HostTest {
    @Test
    void rowKeySwitchesTheHotbarMiddleClickSortsAndSneakUseOfABedEntersTheBackroom() {
        // Rank 2 is set and the inventory cleared so only the two known stacks take part in the
        // swap.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 2);
        player.getInventory().clearContent();
        player.getInventory().setItem(0, new ItemStack(Items.DIRT, 3));
        player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 2));
        host.tick(1);
        host.key("switch_hotbar_row");
        host.tick(1);
        // Slots 0 and 9 have traded stacks, which is visible after the tick that follows the key
        // press.
        assertEquals(Items.COBBLESTONE, player.getInventory().getItem(0).getItem());
        assertEquals(Items.DIRT, player.getInventory().getItem(9).getItem());

        player.getInventory().clearContent();
        player.getInventory().setItem(12, new ItemStack(Items.DIRT, 10));
        player.getInventory().setItem(15, new ItemStack(Items.DIRT, 20));
        host.key("inventory");
        assertInstanceOf(InventoryScreen.class, host.screen());
        host.key("sort_inventory");
        // Merged into the first storage slot (row 1 is the hotbar now).
        assertEquals(30, player.getInventory().getItem(18).getCount());
        assertTrue(player.getInventory().getItem(15).isEmpty());
        host.client().gui.setScreen(null);

        // A delivery box owned by the player, which is where the storage stack goes when the
        // backroom is entered.
        DeliveryBoxBlockEntity box = MarketPlayer.placeDeliveryBox(player, new BlockPos(6, 70, 6));
        BlockPos bed = new BlockPos(8, 70, 8);
        overworld.setBlockAndUpdate(bed, Blocks.BED.pick(DyeColor.RED).defaultBlockState());
        host.key("sneak");
        // The player must be crouching before using the bed; a plain use is not part of this path.
        assertTrue(player.isCrouching());
        host.use(bed, null, 1);
        assertEquals(SanctuaryDimensions.BACKROOM, player.level().dimension());
        // Slot 18 is now empty and its 30 dirt sit in box slot 0, so entering the backroom moved
        // that stack into the box.
        assertTrue(player.getInventory().getItem(18).isEmpty());
        assertEquals(30, box.getItem(0).getCount());
    }

    @Test
    void thePlayerRendererCarriesTheCapeLayerAndFillsItsStateWithTheEquippedCape() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        LivingEntityRenderer<ServerPlayer, ?, ?> renderer = (LivingEntityRenderer) host.client().entityRenderDispatcher.getRenderer(player);
        assertTrue(renderer.layers().stream().anyMatch(SanctuaryBannerCapeLayer.class::isInstance));
        host.tick(1);
        // A tick runs before each render state is built; with no cape equipped, the appearance is
        // null.
        assertNull(((SanctuaryCapeRenderState) renderer.createRenderState(player, 1.0F)).sanctuary$capeAppearance());
        new SanctuaryCapeSlot(new SanctuaryCapeContainer(player), 0, 0)
                .set(new ItemStack(BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("moon_cape"))));
        host.tick(1);
        assertNotNull(((SanctuaryCapeRenderState) renderer.createRenderState(player, 1.0F)).sanctuary$capeAppearance());
    }
}
