/*
 * Server-side tests of the two placeable vehicles and the flight helper they use. They fuel an
 * aircraft through its engine menu and fly it on throttle, make the magic cloud climb on jump and
 * glide without it, and check the clamping done by VehicleFlightPhysics.applyChickenLift. The
 * place helper builds a floor, uses the item to put a vehicle down and seats the player on it.
 * After every test, getOff clears riding, sneaking and client input, since all tests share one
 * player.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.menu.AircraftEngineMenu;
import fr.zalvilio.sanctuary26.iliketomoveit.network.AircraftControlPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.physics.VehicleFlightPhysics;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VehicleTest extends HostTest {
    /** Stands on a stone floor at x and looks down to place the item's vehicle there. */
    static <T extends Entity> T place(int x, Item item, Class<T> type) {
        // A 7 by 7 stone floor at y 63, centred on x and z 0, so the player stands at y 64.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                overworld.setBlockAndUpdate(new BlockPos(x + dx, 63, dz), Blocks.STONE.defaultBlockState());
            }
        }
        // Yaw 180 faces north and pitch 60 looks down, so the item is used on the floor just
        // ahead.
        player.snapTo(x + 0.5, 64.0, 2.5, 180.0F, 60.0F);
        ItemStack stack = new ItemStack(item);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
        player.gameMode.useItem(player, overworld, stack, InteractionHand.MAIN_HAND);
        // An emptied stack shows the item was spent placing the vehicle.
        assertTrue(stack.isEmpty());
        // getFirst throws when no vehicle of the type lies within five blocks of the player.
        T vehicle = overworld.getEntitiesOfClass(type, player.getBoundingBox().inflate(5.0)).getFirst();
        player.interactOn(vehicle, InteractionHand.MAIN_HAND);
        assertSame(vehicle, player.getVehicle());
        return vehicle;
    }

    @AfterEach
    void getOff() {
        player.stopRiding();
        player.setShiftKeyDown(false);
        player.setLastClientInput(Input.EMPTY);
    }

    @Test
    void anAircraftFuelledThroughItsEngineFliesOnThrottle() {
        AircraftEntity aircraft = place(1000, ILikeToMoveItItems.AIRCRAFT, AircraftEntity.class);
        // Sneaking turns the interaction into opening the engine menu instead of riding.
        player.setShiftKeyDown(true);
        player.interactOn(aircraft, InteractionHand.MAIN_HAND);
        AircraftEngineMenu menu = assertInstanceOf(AircraftEngineMenu.class, player.containerMenu);
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND));
        player.getInventory().setItem(10, new ItemStack(Items.COAL, 2));
        // The engine refuses the diamond, so quick-moving it returns an empty stack; quick-moving
        // the coal puts both pieces in the fuel slot.
        assertTrue(menu.quickMoveStack(player, 1).isEmpty(), "no diamond in the engine");
        menu.quickMoveStack(player, 2);
        assertEquals(2, menu.slots.get(AircraftEngineMenu.FUEL_SLOT).getItem().getCount());
        player.closeContainer();

        double startY = aircraft.getY();
        // Throttle on, sent as the pilot's client would send it.
        ClientPlayNetworking.send(new AircraftControlPayload(true));
        host.tick(40);
        assertTrue(aircraft.isEngineRunning());
        // Forty ticks of throttle burn one of the two coal.
        assertEquals(1, menu.slots.get(AircraftEngineMenu.FUEL_SLOT).getItem().getCount());
        // The pilot faced north, so z falls below -10.
        assertTrue(aircraft.getZ() < -10.0, "flies the pilot's way (north)");
        assertTrue(aircraft.getY() > startY + 0.5, "climbs once fast enough");

        // Throttle off stops the engine by the next tick.
        ClientPlayNetworking.send(new AircraftControlPayload(false));
        host.tick(1);
        assertFalse(aircraft.isEngineRunning());
    }

    @Test
    void aMagicCloudClimbsOnJumpAndGlidesDownWithout() {
        MagicCloudEntity cloud = place(1100, ILikeToMoveItItems.MAGIC_CLOUD, MagicCloudEntity.class);
        // Forward and jump held, every other input released.
        player.setLastClientInput(new Input(true, false, false, false, true, false, false));
        host.tick(10);
        // Ten ticks of forward and jump lift the cloud above 65 and carry it north.
        assertTrue(cloud.getY() > 65.0);
        assertTrue(cloud.getZ() < 0.0);
        player.setLastClientInput(Input.EMPTY);
        host.tick(20);
        // With no input it settles to a steady glide of -0.04 a tick.
        assertEquals(-0.04, cloud.getDeltaMovement().y, 1.0E-9);
        player.stopRiding();
        double y = cloud.getY();
        host.tick(40);
        // Unridden for 40 ticks, it sinks only 0.2 in all.
        assertEquals(y - 0.2, cloud.getY(), 1.0E-3, "left alone, it hovers and slows to a stop");
    }

    @Test
    void chickenLiftClampsTheClimbAndTheGlide() {
        MagicCloudEntity boat = new MagicCloudEntity(ILikeToMoveItEntityTypes.MAGIC_CLOUD, overworld);
        // With jump held, a fall of -1.0 is clamped up to 0.10, x is kept and the fall distance is
        // cleared.
        boat.fallDistance = 5.0;
        boat.setDeltaMovement(new Vec3(0.3, -1.0, 0.0));
        VehicleFlightPhysics.applyChickenLift(boat, true);
        assertEquals(new Vec3(0.3, 0.10, 0.0), boat.getDeltaMovement());
        assertEquals(0.0, boat.fallDistance);
        // A climb of 0.2 with jump gains 0.04, to 0.24; without jump, 0.24 loses 0.025, to 0.215.
        boat.setDeltaMovement(0.0, 0.2, 0.0);
        VehicleFlightPhysics.applyChickenLift(boat, true);
        assertEquals(0.24, boat.getDeltaMovement().y, 1.0E-9);
        VehicleFlightPhysics.applyChickenLift(boat, false);
        assertEquals(0.215, boat.getDeltaMovement().y, 1.0E-9);
    }
}
