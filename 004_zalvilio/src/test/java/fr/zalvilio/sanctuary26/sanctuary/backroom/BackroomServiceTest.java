/*
 * Exercises the backroom feature against a running host. Sneak-using a bed mails the carried
 * inventory to a placed delivery box and moves the player into the backroom dimension. Using a bed
 * inside brings the player back out and strips loss markers from carried items. Lost stacks are
 * recorded in the server-wide BackroomData, pooled per owner. The player, server and overworld
 * come from HostTest and are shared, so tests clear the inventory first and one moves the player
 * back to the overworld at its end.
 */
package fr.zalvilio.sanctuary26.sanctuary.backroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlockEntity;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BackroomServiceTest extends HostTest {
    @Test
    void sneakUseOfABedMailsTheInventoryAndEntersThenABedInsideExits() {
        // Slot 0 holds the delivery box item that placeDeliveryBox later uses from the main hand,
        // and slot 5 holds the dirt that entry is expected to mail away.
        player.getInventory().clearContent();
        player.getInventory().setItem(0, new ItemStack(SanctuaryRegistries.DELIVERY_BOX_ITEM));
        player.getInventory().setItem(5, new ItemStack(Items.DIRT, 5));
        player.setShiftKeyDown(false);
        // Without sneaking, useBed returns false and the bed use is not taken over at all.
        assertFalse(BackroomService.useBed(player));
        player.setShiftKeyDown(true);
        // Reading host.shown() once here discards the pending message, so the next check sees only
        // the one from this useBed call.
        host.shown();

        // With no delivery box placed, the call is still handled (true) but entry is refused with
        // mailbox_missing.
        assertTrue(BackroomService.useBed(player));
        assertEquals("message.sanctuary.backroom.mailbox_missing", host.shown());
        DeliveryBoxBlockEntity box = placeDeliveryBox(new BlockPos(2, 70, 2));
        // Full emerald stacks in all SIZE slots leave no room, so entry fails with mailbox_full
        // and the 5 dirt stay in slot 5.
        for (int slot = 0; slot < DeliveryBoxBlockEntity.SIZE; slot++) {
            box.setItem(slot, new ItemStack(Items.EMERALD, 64));
        }
        assertTrue(BackroomService.useBed(player));
        assertEquals("message.sanctuary.backroom.mailbox_full", host.shown());
        assertEquals(5, player.getInventory().getItem(5).getCount());
        // After a refused entry, the inspect command is expected to report the entry transaction
        // as cleared.
        assertTrue(host.command("/backroom inspect Player").contains("entry transaction clear"));

        // Once the box is emptied, entry succeeds: the player is in BACKROOM at y 368, slot 5 is
        // empty and the 5 dirt are in box slot 0.
        box.clearContent();
        assertTrue(BackroomService.useBed(player));
        assertEquals("message.sanctuary.backroom.entered", host.shown());
        assertEquals(SanctuaryDimensions.BACKROOM, player.level().dimension());
        assertEquals(368, player.blockPosition().getY());
        assertTrue(player.getInventory().getItem(5).isEmpty());
        assertEquals(5, box.getItem(0).getCount());
        // After the teleport has gone through, the authorisation flag for this player is expected
        // to be unset again.
        assertFalse(BackroomService.isAuthorizedTransition(player.getUUID()));

        // An ownerless loss is captured, and its id is put on a diamond that the player then
        // carries.
        BackroomData data = BackroomData.get(server);
        ItemStack found = new ItemStack(Items.DIAMOND);
        UUID loss = data.capture(new ItemStack(Items.DIAMOND), null, "despawn", 0L).orElseThrow();
        found.set(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT, loss);
        player.getInventory().setItem(1, found);
        player.setShiftKeyDown(false);
        // A non-sneaking bed use inside the backroom exits; carrying a marked stack gives
        // exited_with_losses instead of a plain exit message.
        assertTrue(BackroomService.useBed(player));
        assertEquals("message.sanctuary.backroom.exited_with_losses", host.shown());
        assertEquals(overworld, player.level());
        // Exiting removes the loss component from the carried stack, and lostItemCount falling to
        // 0 shows the entry was dropped from the data.
        assertTrue(player.getInventory().getItem(1).get(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT) == null);
        assertEquals(0, data.lostItemCount());
    }

    @Test
    void unauthorisedExitCapturesEverythingCarried() {
        ServerLevel backroom = server.getLevel(SanctuaryDimensions.BACKROOM);
        // A direct teleport, not a bed, leaves isAuthorizedTransition false; that is the state
        // from which a forced exit captures everything.
        player.teleport(new TeleportTransition(backroom, new Vec3(0.5, 368, 0.5), Vec3.ZERO, 0.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
        assertFalse(BackroomService.isAuthorizedTransition(player.getUUID()));
        player.getInventory().clearContent();
        player.getInventory().setItem(3, new ItemStack(Items.COBBLESTONE, 7));
        BackroomData data = BackroomData.get(server);
        long before = data.pooledItemCount(player.getUUID());

        // captureAll returns the number of stacks taken, not items. The one stack of 7 cobblestone
        // counts as 1, and the owner's pool grows by exactly one.
        assertEquals(1, BackroomInventory.captureAll(player, "backroom_forced_exit"));
        assertTrue(player.getInventory().getItem(3).isEmpty());
        assertEquals(before + 1, data.pooledItemCount(player.getUUID()));
        // Returns the shared player to the overworld at y 70 once the capture has been checked.
        player.teleport(new TeleportTransition(overworld, new Vec3(0.5, 70, 0.5), Vec3.ZERO, 0.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
    }

    @Test
    void backroomChestGivesBackAPersonalLossByTheThirdFirstVisitAndReturnsItToThePoolNextCycle() {
        ServerLevel backroom = server.getLevel(SanctuaryDimensions.BACKROOM);
        BackroomData data = BackroomData.get(server);
        // An expedition is begun before the capture, and the loss is stamped with the player as
        // owner and with the backroom's current game time.
        data.beginExpedition(player.getUUID(), BlockPos.ZERO.asLong());
        UUID loss = data.capture(new ItemStack(Items.NETHER_STAR), player.getUUID(), "backroom_death",
                backroom.getGameTime()).orElseThrow();
        List<ChestBlockEntity> chests = new ArrayList<>();
        // Three chests at x 100, 104 and 108 on y 300 are placed and opened once each; the test
        // expects one of them to receive the personal loss, which leaves the player's pool at 0.
        for (int index = 0; index < 3; index++) {
            BlockPos pos = new BlockPos(100 + index * 4, 300, 100);
            backroom.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
            chests.add(openChest(backroom, pos));
        }
        ChestBlockEntity holder = chests.stream().filter(chest -> slotOf(chest, loss) >= 0).findFirst().orElse(null);
        assertNotNull(holder);
        assertEquals(0, data.pooledItemCount(player.getUUID()));
        // describe fingerprints the holder's slots; reopening within the same cycle must give the
        // same fingerprint, so contents are not rerolled on every opening.
        String contents = describe(holder);
        openChest(backroom, holder.getBlockPos());
        assertEquals(contents, describe(holder));

        // After REFRESH_TICKS the next opening refills the chest: the loss leaves it and is
        // counted in the player's pool again (1).
        host.tick((int) BackroomChestService.REFRESH_TICKS);
        openChest(backroom, holder.getBlockPos());
        assertEquals(-1, slotOf(holder, loss));
        assertEquals(1, data.pooledItemCount(player.getUUID()));
    }

    @Test
    void anItemFallingOutOfTheWorldIsCapturedForItsThrower() {
        ServerPlayer thrower = host.join("Thrower", false);
        // The item starts 65 blocks below the overworld's minimum y; one tick later it is removed
        // and one stack is pooled under the thrower's UUID.
        ItemEntity item = new ItemEntity(overworld, 0.5, overworld.getMinY() - 65, 0.5, new ItemStack(Items.EMERALD, 2));
        item.setThrower(thrower);
        overworld.addFreshEntity(item);
        host.tick(1);
        assertTrue(item.isRemoved());
        assertEquals(1, BackroomData.get(server).pooledItemCount(thrower.getUUID()));
    }

    @Test
    void lostItemsAreCapturedOnceIntoThePool() {
        BackroomData data = BackroomData.get(server);
        int before = data.lostItemCount();
        // A fresh random owner keeps this pool count independent of captures made by other tests.
        UUID owner = UUID.randomUUID();
        UUID id = data.capture(new ItemStack(Items.GOLD_INGOT, 3), owner, "despawn", 10L).orElseThrow();
        assertEquals(1, data.pooledItemCount(owner));
        ItemStack marked = new ItemStack(Items.GOLD_INGOT, 3);
        marked.set(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT, id);
        // Capturing a stack that already carries a loss id returns that same id and adds no second
        // entry.
        assertEquals(id, data.capture(marked, null, "void", 20L).orElseThrow());
        // An empty stack is not captured and yields an empty Optional.
        assertTrue(data.capture(ItemStack.EMPTY, owner, "void", 20L).isEmpty());
        assertEquals(before + 1, data.lostItemCount());
        assertEquals(1, data.pooledItemCount(owner));
        // Together the three calls add one lost stack; the status command reports the new total at
        // the start of its text.
        assertTrue(host.command("/backroom status").startsWith("Backroom: " + (before + 1) + " lost stacks"));
    }

    @Test
    void aKilledPlayerRespawnsAliveAtTheWorldSpawn() {
        // Starting away from spawn, at (40.5, 70, 40.5), makes the final position check
        // meaningful.
        player.teleport(new TeleportTransition(overworld, new Vec3(40.5, 70, 40.5), Vec3.ZERO, 0.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
        // 1000 magic damage kills the player; a single host tick is enough for them to respawn
        // with full health at the overworld respawn position.
        player.hurtServer(overworld, overworld.damageSources().magic(), 1000.0F);
        assertTrue(player.isDeadOrDying());
        host.tick(1);
        assertTrue(player.isAlive());
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertEquals(overworld, player.level());
        assertEquals(overworld.getLevelData().getRespawnData().pos(), player.blockPosition());
    }

    /**
     * Sets a cobblestone block under pos and uses the main-hand item on its top face, as a player
     * placing a block would. The block entity is then read back at pos; the cast fails if nothing
     * was placed there.
     */
    private DeliveryBoxBlockEntity placeDeliveryBox(BlockPos pos) {
        overworld.setBlockAndUpdate(pos.below(), Blocks.COBBLESTONE.defaultBlockState());
        player.gameMode.useItemOn(player, overworld, player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos.below(), false));
        return (DeliveryBoxBlockEntity) overworld.getBlockEntity(pos);
    }

    /** The player opens the chest as with a right click (its menu opens, then closes). */
    private static ChestBlockEntity openChest(ServerLevel level, BlockPos pos) {
        // Passing ItemStack.EMPTY makes this a plain block use aimed at pos itself, unlike
        // placeDeliveryBox, which aims at the block below.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.closeContainer();
        return (ChestBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Returns the first slot whose stack carries the given loss id, or -1. Calling equals on loss
     * copes with slots that have no component.
     */
    private static int slotOf(ChestBlockEntity chest, UUID loss) {
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (loss.equals(chest.getItem(slot).get(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT))) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Records count and item type per slot, ending each with ';'. Components are not included, so
     * the text compares stack sizes and kinds only.
     */
    private static String describe(ChestBlockEntity chest) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            text.append(chest.getItem(slot).getCount()).append(chest.getItem(slot).getItem()).append(';');
        }
        return text.toString();
    }
}
