/*
 * Drives the mod through a running client and its server, with real key, mouse and screen events.
 * The tests cover renaming a stone on the waystone screen and a paid teleport, walking onto a
 * waystone and riding its column up, and the per-frame extraction of linked pulley heads. They
 * also cover the aircraft's jump-key throttle, steering a ridden cloud by mouse, and a harnessed
 * Happy Ghast's cruise speed. All tests share the host's player, overworld and input helpers, so
 * each builds its blocks or entities at coordinates of its own, and several dismount the player or
 * discard their entity at the end.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.client.gui.AircraftEngineScreen;
import fr.zalvilio.sanctuary26.iliketomoveit.client.gui.WaystoneScreen;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.state.PulleyHeadRenderState;
import fr.zalvilio.sanctuary26.iliketomoveit.client.waystone.ClientWaystones;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.MagicCloudEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarker;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

@HostTest.Client
class ILikeToMoveItClientTest extends HostTest {
    /**
     * Stands the player on top of the stone, well within reach, and clicks its upper face with an
     * empty main hand, which reaches the waystone's useWithoutItem on the server.
     */
    static void use(BlockPos stone) {
        player.snapTo(stone.getX() + 0.5, stone.getY() + 1.0, stone.getZ() + 0.5, 0.0F, 0.0F);
        player.gameMode.useItemOn(player, overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));
    }

    @Test
    void theWaystoneScreenRenamesAndTeleportsThroughTheServer() {
        // Grants the waystone unlock to the shared player before any stone is used.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true);
        BlockPos home = new BlockPos(100, 64, 100);
        BlockPos far = new BlockPos(140, 64, 100);
        overworld.setBlockAndUpdate(home, ILikeToMoveItBlocks.WAYSTONE.defaultBlockState());
        overworld.setBlockAndUpdate(far, ILikeToMoveItBlocks.WAYSTONE.defaultBlockState());
        // The far stone is used first and home last, so the screen left open is home's, with far
        // among its destinations.
        use(far);
        use(home);
        WaystoneScreen screen = assertInstanceOf(WaystoneScreen.class, host.screen());

        // R starts renaming; the name box is then the screen's first child, and Enter submits the
        // new name.
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_R, 0, 0));
        ((EditBox) screen.children().getFirst()).setValue("Home");
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ENTER, 0, 0));
        // Read again after the rename, so the row arithmetic below uses the screen that is open
        // now.
        screen = assertInstanceOf(WaystoneScreen.class, host.screen());
        // Twenty ticks let the new name reach the server and come back before the atlas markers
        // are read.
        host.tick(20);
        assertTrue(ClientWaystones.atlasMarkers(host.client()).stream().map(SanctuaryAtlasMarker::label).toList().contains("Home"));

        // The first row of the list: under the 62-pixel header, centred, 200 wide.
        int rows = Math.max(3, Math.min(8, (screen.height - 96) / 24));
        // One level is exactly what the teleport takes: the player ends at zero.
        player.experienceLevel = 1;
        // With a screen height of 240, rows is max(3, min(8, 144 / 24)) = 6, the list is 144 high,
        // and the click lands at (240 - 62 - 144) / 2 + 62 + 5 = 84, five pixels into the first
        // row.
        screen.mouseClicked(new MouseButtonEvent(screen.width / 2.0, (screen.height - 62 - rows * 24) / 2 + 62 + 5, 0), false);
        // Choosing a row closes the screen and leaves the player standing on the far stone.
        assertNull(host.screen());
        assertEquals(far.above(), player.blockPosition());
        assertEquals(0, player.experienceLevel);
    }

    @Test
    void aPlayerWalksOntoAWaystoneByTheForwardKeyAndItsJumpKeyRidesUpTheColumn() {
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true);
        BlockPos ground = new BlockPos(300, 64, 300);
        BlockPos top = ground.above(10);
        overworld.setBlockAndUpdate(ground, ILikeToMoveItBlocks.WAYSTONE.defaultBlockState());
        overworld.setBlockAndUpdate(top, ILikeToMoveItBlocks.WAYSTONE.defaultBlockState());
        // The stone north of the ground waystone is where the walk starts.
        overworld.setBlockAndUpdate(ground.north(1), Blocks.STONE.defaultBlockState());
        use(top);
        use(ground);
        // Escape closes the screen that using the ground stone opened, so the movement keys reach
        // the player.
        host.key("escape");
        // Yaw 0 faces south (+Z), so from the stone at z 299 the forward key walks onto the
        // waystone at z 300.
        player.snapTo(300.5, 65.0, 299.5, 0.0F, 0.0F);
        host.key("forward", 5);
        host.tick(5);
        // After five ticks of forward the player stands on the ground stone's top rather than
        // falling past it.
        assertEquals(ground.above(), player.blockPosition());
        assertTrue(player.onGround());
        // One jump and one tick move the player ten blocks up, onto the top stone of the column.
        host.key("jump");
        host.tick(1);
        assertEquals(top.above(), player.blockPosition());
    }

    @Test
    void linkedPulleyHeadsNearThePlayerGoThroughTheirRendererEachFrame() {
        // Heads a and b are ten blocks apart, well inside the 64-block rope limit; far lies about
        // two thousand blocks away from the player.
        BlockPos a = new BlockPos(-20, 90, 0);
        BlockPos b = new BlockPos(-30, 90, 0);
        BlockPos far = new BlockPos(-2000, 90, 0);
        for (BlockPos head : List.of(a, b, far)) {
            overworld.setBlockAndUpdate(head, ILikeToMoveItBlocks.PULLEY_HEAD.defaultBlockState());
        }
        for (BlockPos head : List.of(a, b)) {
            // Two blocks under each head keeps the player 2.5 from the block centre, inside the
            // 4.5-block use distance; the first use picks a, the second links b to it.
            player.snapTo(head.getX() + 0.5, head.getY() - 2.0, head.getZ() + 0.5, 0.0F, 0.0F);
            player.gameMode.useItemOn(player, overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(head), Direction.DOWN, head, false));
        }
        PulleyHeadRenderState last = null;
        // Two frames are checked, so the second can show that its rope state is a new object
        // rather than the previous frame's.
        for (int frame = 0; frame < 2; frame++) {
            host.tick(1);
            List<PulleyHeadRenderState> heads = host.client().gameRenderer.gameRenderState().levelRenderState
                    .blockEntityRenderStates.stream().filter(PulleyHeadRenderState.class::isInstance)
                    .map(PulleyHeadRenderState.class::cast).toList();
            // Both near heads are extracted (not the far one); the one with the lower packed position draws the rope.
            assertEquals(List.of(b, a), heads.stream().map(state -> state.blockPos).sorted().toList());
            // Only one of the two states carries leash states: the head that draws the rope.
            PulleyHeadRenderState rope = heads.stream().filter(state -> state.leashStates != null).findFirst().orElseThrow();
            assertEquals(a.asLong() < b.asLong() ? a : b, rope.blockPos);
            assertFalse(rope.leashStates.isEmpty());
            assertTrue(rope != last);
            last = rope;
        }
    }

    @Test
    void theJumpKeyIsTheThrottleOfTheRiddenAircraft() {
        // Spawned straight into the air at y 120, without the placing item.
        AircraftEntity aircraft = ILikeToMoveItEntityTypes.AIRCRAFT.create(overworld, EntitySpawnReason.SPAWN_ITEM_USE);
        aircraft.setPos(0.5, 120.0, 0.5);
        overworld.addFreshEntity(aircraft);
        // Sneaking turns the interaction into opening the engine menu; coal put in its first slot
        // is the fuel.
        player.setShiftKeyDown(true);
        player.interactOn(aircraft, InteractionHand.MAIN_HAND);
        player.containerMenu.slots.getFirst().set(new ItemStack(Items.COAL));
        // Both the client screen and the server container are closed before the unsneaked
        // interaction seats the player.
        assertInstanceOf(AircraftEngineScreen.class, host.screen()).onClose();
        player.closeContainer();
        player.setShiftKeyDown(false);
        player.interactOn(aircraft, InteractionHand.MAIN_HAND);
        host.tick(1);
        // The throttle shows on the tick after the jump key, and the engine has stopped on the
        // tick after that.
        host.key("jump");
        host.tick(1);
        assertTrue(aircraft.isEngineRunning());
        host.tick(1);
        assertFalse(aircraft.isEngineRunning());
        aircraft.discard();
    }

    @Test
    void aMouseTurnDuringACloudRideHoldsAndSteersTheCloud() {
        // Far from the other tests' entities, at x 2200.
        MagicCloudEntity cloud = ILikeToMoveItEntityTypes.MAGIC_CLOUD.create(overworld, EntitySpawnReason.COMMAND);
        cloud.setPos(2200.5, 100.0, 2000.5);
        overworld.addFreshEntity(cloud);
        // Puts the cursor at the origin and ticks once, so the later move of 600 pixels counts
        // from there.
        host.cursor(0.0, 0.0);
        host.tick(1);
        player.setYRot(0.0F);
        // At yaw 0 the rider faces south, and the forward key gets the cloud moving before the
        // turn.
        player.startRiding(cloud);
        host.key("forward", 5);
        double x = cloud.getX();
        // 600 pixels right is a quarter turn, to the west, which the cloud's next move leaves as it is: it cruises that way.
        host.cursor(600.0, 0.0);
        host.tick(1);
        host.key("forward", 5);
        // Yaw 90 faces west (-X); the client player and the cloud both hold it.
        assertEquals(90.0F, host.client().player.getYRot());
        assertEquals(90.0F, cloud.getYRot());
        // Heading west, the cloud's x has dropped by more than a block since the turn.
        assertTrue(cloud.getX() < x - 1.0);
        // Puts the shared player back on foot and facing south for later tests.
        player.stopRiding();
        player.setYRot(0.0F);
        cloud.discard();
    }

    @Test
    void aRiddenHappyGhastCruisesAtTwiceItsRidersForwardKey() {
        // The use key with a harness puts it on the ghast, then with an empty hand seats the player.
        overworld.setBlockAndUpdate(new BlockPos(2100, 99, 2000), Blocks.STONE.defaultBlockState());
        player.snapTo(2100.5, 100.0, 2000.5, 0.0F, 0.0F);
        // The ghast spawns three blocks south, the way the player faces at yaw 0, so the use key
        // aims at it.
        HappyGhast ghast = EntityType.HAPPY_GHAST.spawn(overworld, new BlockPos(2100, 100, 2003), EntitySpawnReason.COMMAND);
        host.command("/give Player minecraft:white_harness");
        host.key("use");
        // The first use only fits the harness; the player is not riding yet.
        assertTrue(ghast.getItemBySlot(EquipmentSlot.BODY).is(Items.WHITE_HARNESS));
        assertNull(player.getVehicle());
        host.key("use");
        assertSame(ghast, player.getVehicle());
        host.key("forward");
        // Measured with forward already held, over one tick.
        double start = ghast.getZ();
        host.tick(1);
        player.stopRiding();
        // The held forward key is an input of 1.0, which moves it as 2.0, at its flying speed.
        assertEquals(2.0 * ghast.getAttributeValue(Attributes.FLYING_SPEED), ghast.getZ() - start, 1.0E-6);
    }
}
