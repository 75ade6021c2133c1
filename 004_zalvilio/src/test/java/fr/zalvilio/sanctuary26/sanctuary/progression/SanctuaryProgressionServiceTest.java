/*
 * Checks the progression service, mostly through PurchaseProgressionPayload purchases and the
 * player-facing messages they produce. The tests cover chunk and dimension discovery with snapshot
 * sync, stat rank costs and caps, unlocks gated by a stardust threshold, and the public API for
 * external credits. Most tests force the state they need first with setStatRank, setStardust and
 * setUnlock, because the host player and world are shared. They also set experienceLevel directly,
 * so each check starts from known values.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.ProgressionSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.PurchaseProgressionPayload;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class SanctuaryProgressionServiceTest extends HostTest {
    /**
     * Calls host.shown() first, so that after the payload is sent the next host.shown() call is
     * expected to contain this purchase's message.
     */
    private static void buy(String kind, String target) {
        host.shown();
        ClientPlayNetworking.send(new PurchaseProgressionPayload(kind, target));
    }

    @Test
    void tracksDiscoveriesEveryTwentyTicksAndSendsTheSnapshot() {
        List<SanctuaryProgressSnapshot> sent = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(ProgressionSnapshotPayload.ID, (payload, context) -> sent.add(payload.snapshot()));
        // The chunk count from before the move serves as the baseline.
        int chunks = SanctuaryProgressionService.snapshot(player).chunks();
        // Teleporting far away enters one undiscovered chunk. The next 20-tick check records it
        // and sends a snapshot.
        player.snapTo(4000.5, 80, -4000.5, 0, 0);
        host.tick(20);

        SanctuaryProgressSnapshot snapshot = sent.getLast();
        assertEquals(chunks + 1, snapshot.chunks());
        assertEquals(1, snapshot.dimensions());
        ProgressMarker dimension = snapshot.recentMarkers().stream().filter(m -> m.kind().equals("dimension")).findFirst().orElseThrow();
        assertEquals("minecraft:overworld", dimension.id());
        // The first visit to the overworld adds a dimension marker worth 25 stardust.
        assertEquals(25, dimension.stardust());
        // Another 20 ticks with nothing new discovered sends no snapshot.
        sent.clear();
        host.tick(20);
        assertTrue(sent.isEmpty());
    }

    @Test
    void statRanksCostDoublingLevelsRaiseTheAttributeAndStopAtTheCap() {
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.VITALITY, 0);
        player.experienceLevel = 3;
        // Costs double with each rank. Rank 0 to 1 costs 1 level (3 to 2), and rank 1 to 2 costs 2
        // levels (2 to 0).
        buy("stat", "vitality");
        assertEquals(1, SanctuaryProgressionService.statRank(player, SanctuaryStat.VITALITY));
        assertEquals(2, player.experienceLevel);
        buy("stat", "vitality");
        assertEquals(0, player.experienceLevel);
        assertEquals(14.0F, player.getMaxHealth());
        // Rank 2 to 3 would cost 4 levels. With 0 levels the purchase fails with not_enough_xp and
        // the rank stays 2.
        buy("stat", "vitality");
        assertEquals(2, SanctuaryProgressionService.statRank(player, SanctuaryStat.VITALITY));
        assertTrue(host.shown().contains("not_enough_xp"));

        // Rank 6 to 7 costs 2^6 = 64 levels, and maximum health rises to 32.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.VITALITY, 6);
        player.experienceLevel = 64;
        buy("stat", "vitality");
        assertEquals(0, player.experienceLevel);
        assertEquals(32.0F, player.getMaxHealth());
        // At rank 7 the stat is capped. The purchase shows "maximum" and takes no levels.
        player.experienceLevel = 100;
        buy("stat", "vitality");
        assertTrue(host.shown().contains("maximum"));
        assertEquals(100, player.experienceLevel);

        // A stat name that is not purchasable, or an unknown kind, is refused with
        // invalid_purchase.
        buy("stat", "speed");
        assertTrue(host.shown().contains("invalid_purchase"));
        buy("perk", "vitality");
        assertTrue(host.shown().contains("invalid_purchase"));
    }

    @Test
    void levelsAddedByXpBuyARankAndGamemodeAndGiveAnswerAsTheGame() {
        // Commands run through the host return the game's translation key with its arguments.
        assertEquals("commands.gamemode.success.self[gameMode.creative]", host.command("/gamemode creative"));
        assertTrue(player.isCreative());
        host.command("/gamemode survival");
        player.getInventory().clearContent();
        assertEquals("commands.give.success.single[3, [block.minecraft.stone], Player]", host.command("/give Player minecraft:stone 3"));
        assertTrue(player.getInventory().contains(stack -> stack.is(net.minecraft.world.item.Items.STONE) && stack.getCount() == 3));
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.VITALITY, 0);
        player.experienceLevel = 0;
        // Five levels added by command are spendable. Buying rank 1 costs 1, so 4 levels remain.
        assertEquals("commands.experience.add.levels.success.single[5, Player]", host.command("/xp add Player 5 levels"));
        buy("stat", "vitality");
        assertEquals(4, player.experienceLevel);
    }

    @Test
    void unlocksNeedTheStardustThresholdAndLevelsAndSpendOnlyLevels() {
        // Enchanting needs 25 stardust as a threshold. With 24 the purchase fails before levels
        // are checked.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ENCHANTING, false);
        SanctuaryProgressionService.setStardust(player, 24);
        player.experienceLevel = 8;
        buy("unlock", "enchanting");
        assertTrue(host.shown().contains("not_enough_stardust"));
        // With 25 stardust but 7 of the 8 needed levels, the purchase fails and the unlock stays
        // off.
        SanctuaryProgressionService.setStardust(player, 25);
        player.experienceLevel = 7;
        buy("unlock", "enchanting");
        assertTrue(host.shown().contains("not_enough_xp"));
        assertFalse(SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.ENCHANTING));

        // A successful unlock spends all 8 levels but leaves stardust at 25. Only levels are
        // spent.
        player.experienceLevel = 8;
        buy("unlock", "enchanting");
        assertTrue(SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.ENCHANTING));
        assertEquals(0, player.experienceLevel);
        assertEquals(25, SanctuaryProgressionService.snapshot(player).stardust());
        // Buying an owned unlock shows already_unlocked and takes no levels.
        player.experienceLevel = 8;
        buy("unlock", "enchanting");
        assertTrue(host.shown().contains("already_unlocked"));
        assertEquals(8, player.experienceLevel);

        // Homeland is refused as invalid_purchase even with 1000 stardust and 100 levels.
        SanctuaryProgressionService.setStardust(player, 1000);
        player.experienceLevel = 100;
        buy("unlock", "homeland");
        assertTrue(host.shown().contains("invalid_purchase"));
        assertFalse(SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.HOMELAND));
    }

    @Test
    void publicApiCreditsExternalEventsOnceAndKeepsBalancesAndRanksInBounds() throws Exception {
        SanctuaryProgressionService.setStardust(player, 10);
        // An external event credits its stardust only once per identifier: 10 + 40 = 50. The
        // repeat returns false.
        assertTrue(SanctuaryProgressionService.recordExternal(player, Identifier.parse("test:boss"), 40, "006"));
        assertFalse(SanctuaryProgressionService.recordExternal(player, Identifier.parse("test:boss"), 40, "006"));
        assertEquals(50, SanctuaryProgressionService.snapshot(player).stardust());
        // With STARDUST_ENABLED set to 0, a new event is still recorded (true), but no stardust is
        // added. The balance stays 50 after the rule is restored.
        SanctuaryProgressionService.setRule(server, SanctuaryRule.STARDUST_ENABLED, 0);
        assertTrue(SanctuaryProgressionService.recordExternal(player, Identifier.parse("test:quest"), 40, "007"));
        SanctuaryProgressionService.setRule(server, SanctuaryRule.STARDUST_ENABLED, 1);
        assertEquals(50, SanctuaryProgressionService.snapshot(player).stardust());

        // Spending more than the balance fails and leaves it unchanged. Spending exactly 50 brings
        // it to 0.
        assertFalse(SanctuaryProgressionService.trySpendStardust(player, 51));
        assertTrue(SanctuaryProgressionService.trySpendStardust(player, 50));
        assertEquals(0, SanctuaryProgressionService.snapshot(player).stardust());

        // Adding 99 ranks clamps BUILDING at 7, and block interaction range becomes 8.0.
        assertEquals(7, SanctuaryProgressionService.addStatRank(player, SanctuaryStat.BUILDING, 99));
        assertEquals(8.0, player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-9);
        // setUnlock returns true only when the value changes. Setting it on again returns false.
        assertTrue(SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true));
        assertFalse(SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true));

        // Credits a player who is not online, by UUID. creditStardust returns 7 after a credit of
        // 7.
        UUID offline = UUID.randomUUID();
        assertTrue(SanctuaryProgressionService.recordExternalAt(server, offline, Identifier.parse("test:notch"),
                Level.OVERWORLD, BlockPos.ZERO, 5L, "009"));
        assertEquals(7, SanctuaryProgressionService.creditStardust(server, offline, 7));

        // Forces a save, then reads progression.json to confirm the offline player, the event id
        // and the unlock were written.
        overworld.getDataStorage().saveAll();
        String saved = Files.readString(runDir.resolve("world/data/sanctuary/progression.json"));
        assertTrue(saved.contains(offline.toString()) && saved.contains("test:notch") && saved.contains("waystones"));
    }
}
