/*
 * Exercises the transport items and blocks against a running host: each test sets up blocks or
 * inventory slots, ticks the host, then checks block states, item stacks, shown message keys or
 * the player's position. The player, overworld, server and host are inherited static state shared
 * by every test. The tests place their blocks at coordinates apart from one another. Two helpers
 * drive the player: hold puts a stack in the selected slot, and useHead uses a pulley head from
 * below with an empty hand.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PulleyHeadBlockEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.item.SanctuaryItemProvenance;
import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TransportTest extends HostTest {
    /**
     * Writes into whichever slot is selected, so the stack becomes the main-hand item without
     * changing the selection; ItemStack.EMPTY empties the hand.
     */
    static void hold(ItemStack stack) {
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
    }

    @Test
    void aHeldCarpetKeepsAGlassPlatformUnderThePlayerAndLeavesBuiltGlass() {
        // The player at x 2000.5 stands over block 2000, and the platform reaches at least to the
        // corner 1999,99,1999. This glass at 2001,99,2000 lies inside that span, one layer below
        // the feet.
        BlockPos built = new BlockPos(2001, 99, 2000);
        overworld.setBlockAndUpdate(built, Blocks.GLASS.defaultBlockState());
        player.snapTo(2000.5, 100.0, 2000.5, 0.0F, 0.0F);
        hold(new ItemStack(ILikeToMoveItItems.MAGIC_CARPET));
        // One tick is enough for the held carpet to show its enabled message and lay the platform.
        host.tick(1);
        assertTrue(host.shown().contains("message.iliketomoveit.magic_carpet.enabled"));
        assertTrue(overworld.getBlockState(new BlockPos(1999, 99, 1999)).is(Blocks.GLASS));
        // After a 10-block move east, the old corner must be air and the new corner 2011,99,2001
        // glass, so the platform follows the player and takes its old blocks away.
        player.snapTo(2010.5, 100.0, 2000.5, 0.0F, 0.0F);
        host.tick(1);
        assertTrue(overworld.getBlockState(new BlockPos(1999, 99, 1999)).isAir());
        assertTrue(overworld.getBlockState(new BlockPos(2011, 99, 2001)).is(Blocks.GLASS));
        // With an empty hand the carpet's own glass goes, but the glass placed at the start stays.
        hold(ItemStack.EMPTY);
        host.tick(1);
        assertTrue(overworld.getBlockState(new BlockPos(2011, 99, 2001)).isAir());
        assertTrue(overworld.getBlockState(built).is(Blocks.GLASS));
    }

    @Test
    void legacyTotemsInTheInventoryAndEnderChestBecomeCarpets() {
        // Slot 20 lies outside the hotbar, so the check covers carried stacks, not only the held
        // one.
        player.getInventory().setItem(20, new ItemStack(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM));
        player.getEnderChestInventory().setItem(3, new ItemStack(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM));
        host.tick(20);
        for (ItemStack stack : List.of(player.getInventory().getItem(20), player.getEnderChestInventory().getItem(3))) {
            assertTrue(stack.is(ILikeToMoveItItems.MAGIC_CARPET));
            // The converted carpet still records, through its provenance, that it came from a
            // legacy totem.
            assertEquals(SanctuaryItemProvenance.LEGACY_NOTCH_TOTEM, SanctuaryItemProvenance.origin(stack));
        }
    }

    @Test
    void legacyTotemsDroppedOrLoadedInAChestBecomeCarpetsThroughTheMixins() {
        ItemEntity dropped = new ItemEntity(overworld, 0.5, 80.0, 0.5, new ItemStack(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM));
        overworld.addFreshEntity(dropped);
        // A single tick after being added to the level, the dropped entity already carries a
        // carpet.
        host.tick(1);
        assertTrue(dropped.getItem().is(ILikeToMoveItItems.MAGIC_CARPET));

        BlockPos pos = new BlockPos(5, 70, 5);
        overworld.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(pos);
        chest.setItem(4, new ItemStack(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM));
        // A new chest entity reads the first chest's saved data. Slot 4 was written as a totem and
        // reads back as a carpet, so the conversion happens while loading.
        ChestBlockEntity loaded = new ChestBlockEntity(pos, chest.getBlockState());
        loaded.loadCustomOnly(new ValueInput(chest.saveCustomOnly()));
        assertTrue(loaded.getItem(4).is(ILikeToMoveItItems.MAGIC_CARPET));
    }

    @Test
    void notchsDefeatPutsOneRewardCarpetInAChestBesideTheAlphaResidence() {
        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        // The residence position is worked out from the alpha level's seed.
        BlockPos home = SanctuaryAlphaWorld.residence(alpha.getSeed());
        // Lays a 17 by 17 stone layer, offsets -8 to 8, one block below the residence.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                alpha.setBlockAndUpdate(home.offset(dx, -1, dz), Blocks.STONE.defaultBlockState());
            }
        }
        SanctuaryNotchMilestone.recordVictory(alpha, List.of(player.getUUID()));
        // Forty ticks after the victory, exactly one chest must exist in the whole alpha level.
        // The reward sits in its slot 13, the milestone snapshot marks the first reward as
        // delivered, and the creation message was shown.
        host.tick(40);
        List<ChestBlockEntity> chests = alpha.blockEntities().stream()
                .filter(ChestBlockEntity.class::isInstance).map(ChestBlockEntity.class::cast).toList();
        assertEquals(1, chests.size());
        ItemStack reward = chests.getFirst().getItem(13);
        assertTrue(SanctuaryItemProvenance.hasOrigin(reward, SanctuaryItemProvenance.NOTCH_REWARD));
        assertTrue(SanctuaryNotchMilestone.snapshot(server).initialRewardDelivered());
        assertTrue(host.shown().contains("message.iliketomoveit.magic_carpet.reward_created"));
    }

    static void useHead(BlockPos head) {
        // Puts the player under the head, centred on it and two blocks down, then uses the head's
        // bottom face.
        player.snapTo(head.getX() + 0.5, head.getY() - 2.0, head.getZ() + 0.5, 0.0F, 0.0F);
        player.gameMode.useItemOn(player, overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(head), Direction.DOWN, head, false));
    }

    @Test
    void twoUsedHeadsAreLinkedAndUsingOneCarriesThePlayerToTheOther() {
        // b lies 10 blocks east of a, c 10 blocks south, all at height 80.
        BlockPos a = new BlockPos(3000, 80, 3000);
        BlockPos b = new BlockPos(3010, 80, 3000);
        BlockPos c = new BlockPos(3000, 80, 3010);
        for (BlockPos head : List.of(a, b, c)) {
            overworld.setBlockAndUpdate(head, ILikeToMoveItBlocks.PULLEY_HEAD.defaultBlockState());
        }
        // Using a, then b, links the two both ways.
        useHead(a);
        useHead(b);
        assertEquals(Optional.of(b), ((PulleyHeadBlockEntity) overworld.getBlockEntity(a)).connectedPos());
        assertEquals(Optional.of(a), ((PulleyHeadBlockEntity) overworld.getBlockEntity(b)).connectedPos());

        // Using a linked head starts the ride. After 30 ticks the player is at b's centre, with y
        // = 80 minus the bounding-box height, so the top of the box meets the head's underside.
        useHead(a);
        host.tick(30);
        assertEquals(new Vec3(3010.5, 80.0 - player.getBbHeight(), 3000.5), player.position());

        // Using c, then b, while sneaking leaves a with no link at all. The shift key is released
        // again because the player is shared.
        player.setShiftKeyDown(true);
        useHead(c);
        useHead(b);
        player.setShiftKeyDown(false);
        assertEquals(Optional.empty(), ((PulleyHeadBlockEntity) overworld.getBlockEntity(a)).connectedPos(), "one rope a head");
    }
}
