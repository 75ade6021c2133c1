/*
 * Tests waystones through the same network path a client uses. Receivers registered once store the
 * newest WaystoneOpenPayload and WaystoneSyncPayload the server sends into static fields. The use
 * helper clears opened before using a stone and returns whatever arrived, so null means no screen
 * was sent. Teleport and rename requests go out through ClientPlayNetworking.send, and the tests
 * check position, experience levels, shown messages, discovery and saved data. Before each test
 * the waystone unlock is granted and sneaking is cleared.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneDestination;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneOpenPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneRenamePayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneSyncEntry;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneSyncPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneTeleportPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaystoneTest extends HostTest {
    /**
     * Overwritten by each open payload the server sends; use resets it to null first.
     */
    static WaystoneOpenPayload opened;
    static WaystoneSyncPayload synced;

    @BeforeAll
    static void listenAsTheClient() {
        ClientPlayNetworking.registerGlobalReceiver(WaystoneOpenPayload.ID, (payload, context) -> opened = payload);
        ClientPlayNetworking.registerGlobalReceiver(WaystoneSyncPayload.ID, (payload, context) -> synced = payload);
    }

    @BeforeEach
    void unlock() {
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true);
        player.setShiftKeyDown(false);
        // Ticks 11 times, then reads the shown messages and discards them before the test body
        // runs.
        host.tick(11);
        host.shown();
    }

    static BlockPos stone(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        overworld.setBlockAndUpdate(pos, ILikeToMoveItBlocks.WAYSTONE.defaultBlockState());
        return pos;
    }

    /** Stands on the stone and uses it with an empty hand. */
    static WaystoneOpenPayload use(BlockPos stone) {
        // Stands centred on top of the stone, one block above it, then uses its top face.
        player.snapTo(stone.getX() + 0.5, stone.getY() + 1.0, stone.getZ() + 0.5, 0.0F, 0.0F);
        opened = null;
        player.gameMode.useItemOn(player, overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));
        return opened;
    }

    static List<BlockPos> destinations(WaystoneOpenPayload screen) {
        return screen.destinations().stream().map(WaystoneDestination::pos).toList();
    }

    @Test
    void usingOpensTheScreenAndTheClientTeleportsAndRenames() throws Exception {
        // The stones are 40 blocks apart along x. mine is not listed from home until it has been
        // used itself; after that, home shows from mine at a cost of 1.
        BlockPos home = stone(100, 64, 100);
        BlockPos mine = stone(140, 64, 100);
        assertTrue(destinations(use(home)).stream().noneMatch(mine::equals));
        WaystoneDestination toHome = use(mine).destinations().stream().filter(d -> d.pos().equals(home)).findFirst().orElseThrow();
        assertEquals(1, toHome.cost());

        // Three levels minus the cost of 1 leaves 2. The player lands at 100.5, 65, 100.5, centred
        // on top of home.
        player.experienceLevel = 3;
        ClientPlayNetworking.send(new WaystoneTeleportPayload(mine, home));
        assertEquals(new Vec3(100.5, 65.0, 100.5), player.position());
        assertEquals(2, player.experienceLevel);
        // An immediate second teleport is refused with the cooldown message.
        ClientPlayNetworking.send(new WaystoneTeleportPayload(home, mine));
        assertTrue(host.shown().contains("message.iliketomoveit.waystone.cooldown"));

        // The padded name comes back trimmed to "Home" in a fresh open payload.
        ClientPlayNetworking.send(new WaystoneRenamePayload(home, "  Home  "));
        assertEquals("Home", opened.sourceName());
        host.tick(20);
        // Within 20 ticks the sync lists both stones. The unnamed one is labelled with its
        // coordinates, "140, 64, 100".
        assertTrue(synced.entries().containsAll(List.of(new WaystoneSyncEntry("Home", home), new WaystoneSyncEntry("140, 64, 100", mine))));
        // Saving writes waystones.json under world/data/iliketomoveit, and the file holds the new
        // name.
        server.saveAll();
        assertTrue(Files.readString(runDir.resolve("world/data/iliketomoveit/waystones.json")).contains("\"Home\""));
    }

    @Test
    void aLockedPlayerGetsNoScreenAndNoTeleport() {
        BlockPos first = stone(100, 64, 300);
        BlockPos second = stone(104, 64, 300);
        // Both stones are discovered first, and first is used last, so the player stands on it.
        // After the lock, no screen arrives, the teleport is refused with the locked message, and
        // the player has not moved.
        use(second);
        use(first);
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, false);
        assertEquals(null, use(first));
        ClientPlayNetworking.send(new WaystoneTeleportPayload(first, second));
        assertTrue(host.shown().contains("message.iliketomoveit.waystone.locked"));
        assertEquals(new Vec3(100.5, 65.0, 300.5), player.position());
    }

    @Test
    void crouchingRidesDownToAnUnknownFloorAndJumpingRidesBackUp() {
        BlockPos ground = stone(200, 64, 200);
        BlockPos middle = stone(200, 74, 200);
        BlockPos top = stone(200, 84, 200);
        // middle is registered with an empty name but never used, so the player does not know it.
        // Only ground shows on top's screen, which opens in elevator mode for the stones stacked
        // in one column.
        WaystoneSavedData.get(server).addOrUpdate(overworld, middle, "");
        use(ground);
        WaystoneOpenPayload screen = use(top);
        assertTrue(screen.elevatorMode());
        assertEquals(List.of(ground), destinations(screen));

        player.setShiftKeyDown(true);
        // A single sneaking tick drops the player to y 75, one above middle, the nearest stone
        // below even though it is unknown.
        host.tick(1);
        assertEquals(75.0, player.getY(), "down to the nearest floor, known or not");
        player.setShiftKeyDown(false);
        // After 11 grounded ticks, an upward velocity of 0.42, a normal jump, carries the player
        // to top. Passing middle this way makes it known.
        player.setOnGround(true);
        host.tick(11);
        player.setOnGround(false);
        player.setDeltaMovement(0.0, 0.42, 0.0);
        host.tick(1);
        assertEquals(top.above(), player.blockPosition());
        assertTrue(WaystoneDiscoveryData.get(server).knows(player.getUUID(), overworld, middle));
    }

    @Test
    void aListedStoneIsReachedThoughAnUnknownStoneSharesItsColumn() {
        // unknown shares listed's column, 6 blocks higher, and is named but never used by the
        // player.
        BlockPos from = stone(300, 64, 100);
        BlockPos listed = stone(320, 64, 100);
        BlockPos unknown = stone(320, 70, 100);
        WaystoneSavedData.get(server).addOrUpdate(overworld, unknown, "Someone else's");
        use(listed);
        assertTrue(destinations(use(from)).contains(listed));
        // One level covers the 20-block trip. The request to unknown is refused as undiscovered,
        // while the one to listed lands just above listed.
        player.experienceLevel = 1;
        ClientPlayNetworking.send(new WaystoneTeleportPayload(from, unknown));
        assertTrue(host.shown().contains("message.iliketomoveit.waystone.undiscovered"));
        ClientPlayNetworking.send(new WaystoneTeleportPayload(from, listed));
        assertEquals(listed.above(), player.blockPosition());
    }
}
