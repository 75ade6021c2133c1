/*
 * Tests how the rank of the INVENTORY stat shapes the player's storage, and two server payloads.
 * Rank 0 leaves 9 vanilla slots and refuses overflow. Rank 4 opens slot 35 and lets overflow take
 * whole stacks; its slot 8 accepts items and slot 9 is locked. At rank 2, each hotbar row request
 * gets one reply. A sort request sorts the open container and is ignored again until eight ticks
 * have passed.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.HotbarRowSwitchPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.HotbarRowSyncPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.SortInventoryPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SanctuaryInventoryTest extends HostTest {
    @Test
    void inventoryStatSetsTheRowsOverflowStoresAndLockedSlotsRefuse() {
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 0);
        // At rank 0 only slots 0 to 8 are open, so index 9, the first one past them, is locked.
        assertEquals(9, SanctuaryInventoryCapacity.unlockedVanillaSlots(player));
        assertFalse(SanctuaryInventoryCapacity.isVanillaSlotUnlocked(player, 9));
        ItemStack offered = new ItemStack(Items.DIRT, 70);
        // Overflow is refused at rank 0 and the offered stack keeps all 70 items.
        assertFalse(SanctuaryInventoryCapacity.storeOverflow(player, offered));
        assertEquals(70, offered.getCount());

        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 4);
        assertTrue(SanctuaryInventoryCapacity.isVanillaSlotUnlocked(player, 35));
        // At rank 4 the 70 dirt go entirely into overflow: 64 in overflow slot 0 and 6 in slot 1,
        // leaving the offered stack empty.
        assertTrue(SanctuaryInventoryCapacity.storeOverflow(player, offered));
        assertTrue(offered.isEmpty());
        assertEquals(64, SanctuaryInventoryCapacity.overflowItem(player, 0).getCount());
        assertEquals(6, SanctuaryInventoryCapacity.overflowItem(player, 1).getCount());
        SanctuaryOverflowContainer overflow = new SanctuaryOverflowContainer(player);
        ItemStack more = new ItemStack(Items.DIAMOND);
        assertTrue(new SanctuaryOverflowSlot(overflow, 8, 0, 0).mayPlace(more));
        // At this rank, overflow index 9 refuses items and its stack limit is 0.
        SanctuaryOverflowSlot locked = new SanctuaryOverflowSlot(overflow, 9, 0, 0);
        assertFalse(locked.mayPlace(more));
        assertEquals(0, locked.getMaxStackSize(more));
    }

    @Test
    void hotbarRowSwitchOutsideTheUnlockedRowsIsRefusedInTheReply() {
        List<HotbarRowSyncPayload> replies = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(HotbarRowSyncPayload.ID, (payload, context) -> replies.add(payload));
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 2);
        ClientPlayNetworking.send(new HotbarRowSwitchPayload(3));
        ClientPlayNetworking.send(new HotbarRowSwitchPayload(0));
        // Each request gets exactly one reply, in the order sent, echoing the requested row with
        // false as its first field.
        assertEquals(List.of(new HotbarRowSyncPayload(false, 3), new HotbarRowSyncPayload(false, 0)), replies);
    }

    @Test
    void sortPayloadSortsTheOpenContainerOnceEveryEightTicks() {
        BlockPos pos = new BlockPos(4, 70, 4);
        // An owned delivery box opened by the player, so the sort request has an open container to
        // work on.
        overworld.setBlockAndUpdate(pos, SanctuaryRegistries.DELIVERY_BOX.defaultBlockState());
        DeliveryBoxBlockEntity box = (DeliveryBoxBlockEntity) overworld.getBlockEntity(pos);
        box.setOwner(player.getUUID());
        player.openMenu(box);
        box.setItem(0, new ItemStack(Items.DIRT, 10));
        box.setItem(2, new ItemStack(Items.COBBLESTONE, 3));
        box.setItem(3, new ItemStack(Items.DIRT, 60));

        ClientPlayNetworking.send(new SortInventoryPayload(true));
        // 10 and 60 dirt merge into 64 and 6, cobblestone moves first, and slot 3 ends up empty.
        assertEquals("3 cobblestone, 64 dirt, 6 dirt, 0 air", firstSlots(box));
        box.setItem(3, new ItemStack(Items.DIAMOND));
        // Seven ticks after the first sort the request is ignored and the diamond stays in slot 3.
        host.tick(7);
        ClientPlayNetworking.send(new SortInventoryPayload(true));
        assertEquals(Items.DIAMOND, box.getItem(3).getItem());
        // At eight ticks the sort runs, and the diamond lands in slot 1, between cobblestone and
        // dirt.
        host.tick(1);
        ClientPlayNetworking.send(new SortInventoryPayload(true));
        assertEquals(Items.DIAMOND, box.getItem(1).getItem());
        player.closeContainer();
    }

    /**
     * Formats slots 0 to 3 as count and registry path; an empty slot reads "0 air".
     */
    private static String firstSlots(DeliveryBoxBlockEntity box) {
        return String.join(", ", List.of(0, 1, 2, 3).stream().map(slot -> box.getItem(slot).getCount() + " "
                + BuiltInRegistries.ITEM.getKey(box.getItem(slot).getItem()).getPath()).toList());
    }
}
