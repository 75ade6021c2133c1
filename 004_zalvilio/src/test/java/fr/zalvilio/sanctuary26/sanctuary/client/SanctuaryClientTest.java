/*
 * Drives the mod's client side through the shared host. Each test changes state on the server
 * player or presses a key by name. It then checks the client stores, the open screen, the last
 * shown message or the files written under the run directory. Several assertions follow a
 * server-side progression change with no tick in between, so they expect the client to see the
 * change at once. All tests share one connected player, so the disconnect test rejoins before it
 * ends and the spider test empties the companion slot it filled.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionEggContainer;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryClientTest extends HostTest {
    /**
     * Finds the first button on the open screen whose label starts with the given text;
     * orElseThrow fails the test at once when no such button exists.
     */
    static Button button(String key) {
        return host.screen().children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(button -> button.getMessage().getString().startsWith(key)).findFirst().orElseThrow();
    }

    /**
     * Reads a config file as text from the run directory's config folder; callers only search it
     * with contains, so key order and layout do not matter.
     */
    static String config(String name) throws Exception {
        return Files.readString(runDir.resolve("config").resolve(name));
    }

    @Test
    void clientStartsItsKeysAndDisconnectClearsTheServerStores() {
        // Eleven key mappings carry the key.sanctuary. prefix; adding or removing one changes this
        // count.
        assertEquals(11, KeyMappingHelper.registered().stream()
                .filter(key -> key.getName().startsWith("key.sanctuary.")).count());
        assertTrue(SanctuaryClientProgress.snapshot().isPresent());
        // The quest snapshot sent from the server is expected in the client store on the next
        // line, with no tick in between.
        ServerPlayNetworking.send(player, new QuestTrackerSnapshotPayload(
                List.of(new QuestTrackerSnapshotPayload.Entry("request", "q1", "Fetch", "bring", "minecraft:dirt", 1, 4, 0))));
        assertEquals("q1", SanctuaryClientQuests.entries().getFirst().id());
        host.tick(2);

        // Disconnecting must empty both per-server client stores and leave the atlas's
        // visited-chunk table written under the run directory.
        host.client().disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        assertTrue(SanctuaryClientProgress.snapshot().isEmpty());
        assertTrue(SanctuaryClientQuests.entries().isEmpty());
        assertTrue(Files.isRegularFile(runDir.resolve("sanctuary/atlas/visited_chunks.tsv")));
        // Rejoins with a fresh packet listener for the same player, because the other tests need a
        // connected client; the stage write then pushes a snapshot that refills the emptied
        // progress store.
        host.client().join((IntegratedServer) server, new ClientPacketListener(host.client(), player));
        SanctuaryProgressionService.setStage(player, 0);
        assertTrue(SanctuaryClientProgress.snapshot().isPresent());
    }

    @Test
    void progressionSnapshotReachesTheClientGate() {
        // An unlock and a stat rank set on the server are read back on the client right away, with
        // no tick in between.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.SHOP, true);
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.HUNGER, 2);
        assertTrue(SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.SHOP));
        assertEquals(2, SanctuaryClientProgress.snapshot().orElseThrow().statRanks().get(SanctuaryStat.HUNGER.key()));
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.SHOP, false);
        assertFalse(SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.SHOP));
    }

    @Test
    void atlasKeyNeedsTheGlobalAtlasAndClosesTheAtlas() {
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, false);
        // The returned message is discarded, so the read after the key press reflects only that
        // press.
        host.shown();
        // With the global atlas locked, the key opens no screen and shows the locked message
        // instead.
        host.key("open_atlas");
        assertNull(host.screen());
        assertTrue(host.shown().startsWith("message.sanctuary.atlas.locked"));

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, true);
        host.key("open_atlas");
        assertInstanceOf(SanctuaryAtlasScreen.class, host.screen());
        // Pressing the same key while the atlas is open closes it.
        host.key("open_atlas");
        assertNull(host.screen());
    }

    @Test
    void atlasScreenButtonsSaveTheAtlasOptions() throws Exception {
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, true);
        // Without personal markers, the spawn filter button is left off the screen.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.PERSONAL_ATLAS_MARKERS, false);
        host.client().gui.setScreen(new SanctuaryAtlasScreen());
        assertTrue(host.screen().children().stream().noneMatch(widget -> widget instanceof Button button
                && button.getMessage().getString().contains(SanctuaryAtlasOptions.Filter.SPAWN.translationKey())));
        // The mode is read before its button is pressed, so the saved value must be mode.next().
        // The trail flag is read just before its own button is pressed, so the saved value must be
        // its negation.
        SanctuaryAtlasOptions.HudMode mode = SanctuaryAtlasOptions.hudMode();
        button("screen.sanctuary.atlas.hud_mode").onPress();
        boolean trail = SanctuaryAtlasOptions.showTrail();
        host.screen().children().stream().filter(widget -> widget instanceof Button button
                && button.getMessage().getString().contains(SanctuaryAtlasOptions.Filter.TRAIL.translationKey()))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        // The screen is closed before the file is read, and both options must then be in the saved
        // JSON.
        host.client().gui.setScreen(null);

        assertTrue(config("sanctuary-atlas.json").contains("\"hudMode\": \"" + mode.next().name().toLowerCase() + "\""));
        assertTrue(config("sanctuary-atlas.json").contains("\"showTrail\": " + !trail));
    }

    @Test
    void celestialKeyOpensTheSkyScreen() {
        host.key("celestial_sky");
        assertInstanceOf(CelestialSkyScreen.class, host.screen());
        host.client().gui.setScreen(null);
    }

    @Test
    void questTrackerKeysToggleAndCycleAndPersist() throws Exception {
        // The expected message depends on visibility before the press: visible true gives
        // toggle_off, false gives toggle_on.
        boolean visible = SanctuaryClientQuests.visible();
        host.shown();
        host.key("key.sanctuary.quest_tracker");
        assertEquals(!visible, SanctuaryClientQuests.visible());
        assertEquals(visible ? "hud.sanctuary.quest_tracker.toggle_off" : "hud.sanctuary.quest_tracker.toggle_on", host.shown());
        QuestTrackerDisplayMode next = SanctuaryClientQuests.displayMode().next();
        host.key("quest_tracker_mode");
        assertEquals(next, SanctuaryClientQuests.displayMode());
        assertEquals("hud.sanctuary.quest_tracker.mode." + next.id(), host.shown());
        // Both quest tracker options are already in the config file after the key presses, with no
        // screen to close.
        assertTrue(config("sanctuary-quests.json").contains("\"visible\": " + !visible));
        assertTrue(config("sanctuary-quests.json").contains("\"displayMode\": \"" + next.id() + "\""));
    }

    @Test
    void companionPowerKeyIsLockedThenSendsThePowerThatLiftsTheClientPlayer() {
        // A chicken egg in the first companion slot supplies the active power, and the stone block
        // under the origin gives the player ground at y 0.
        new SanctuaryCompanionEggContainer(player).setItem(0, new ItemStack(Items.CHICKEN_SPAWN_EGG));
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.COMPANION_ACTIVE_POWER, false);
        overworld.setBlockAndUpdate(BlockPos.ZERO.below(), Blocks.STONE.defaultBlockState());
        player.snapTo(0.5, 0.0, 0.5, 0.0F, 0.0F);
        host.tick(2);
        host.shown();
        host.key("companion_power");
        // While locked, the press only shows a message and leaves the vertical speed at or below
        // zero.
        assertTrue(host.shown().startsWith("message.sanctuary.companion.active_locked"));
        assertTrue(player.getDeltaMovement().y <= 0.0D);

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.COMPANION_ACTIVE_POWER, true);
        host.key("companion_power");
        assertTrue(host.shown().startsWith("message.sanctuary.companion.used"));
        // Once unlocked, the server player gets an upward speed of at least 0.55. Five ticks later
        // the client player must be above y 0.3, so the lift has to reach the client.
        assertTrue(player.getDeltaMovement().y >= 0.55D);
        host.tick(5);
        assertTrue(host.client().player.getY() > 0.3D, () -> "client player at y " + host.client().player.getY());
    }

    @Test
    void aSpiderEggClimbsTheClientPlayerUpTheWallThatItWalksInto() {
        host.openWorld();
        ItemStack spider = new ItemStack(Items.CHICKEN_SPAWN_EGG);
        // The item is a chicken egg, but its entity data names a spider; the climbing asserted
        // below therefore has to follow the entity data.
        spider.set(DataComponents.ENTITY_DATA, TypedEntityData.of(EntityType.SPIDER, new CompoundTag()));
        new SanctuaryCompanionEggContainer(player).setItem(0, spider);
        // A stone floor under 8,0,8 and a column of stone at z 9, y 0 to 3, directly ahead of a
        // player at yaw 0, which faces positive z.
        BlockPos floor = new BlockPos(8, -1, 8);
        overworld.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        for (int y = 1; y <= 4; y++) {
            overworld.setBlockAndUpdate(floor.offset(0, y, 1), Blocks.STONE.defaultBlockState());
        }
        player.snapTo(8.5, 0.0, 8.5, 0.0F, 0.0F);
        host.tick(2);
        // Holding forward walks the player into the column, and the climb must lift the client
        // player above y 1.
        host.key("forward", 10);
        assertTrue(host.client().player.getY() > 1.0D, () -> "client player at y " + host.client().player.getY());
        // Empties the companion slot so later tests do not inherit the spider.
        new SanctuaryCompanionEggContainer(player).setItem(0, ItemStack.EMPTY);
    }
}
