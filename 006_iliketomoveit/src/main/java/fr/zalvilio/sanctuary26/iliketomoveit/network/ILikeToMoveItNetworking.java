/*
 * Registers the mod's payload types with Fabric: three client-to-server and three
 * server-to-client. It then installs server handlers for the client-to-server ones and starts the
 * waystone sync service. A static flag makes repeated initialize calls return at once, so
 * registration runs at most once.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.world.entity.Entity;

/**
 * The client/server contract for I Like To Move It's aircraft, grapple and waystone payloads.
 * Payload types are registered in both directions before any handler is registered.
 */
public final class ILikeToMoveItNetworking {
    /**
     * Only reported in the debug log here; this class neither sends nor compares it.
     */
    public static final int PROTOCOL_VERSION = 5;
    private static boolean initialized;

    private ILikeToMoveItNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        PayloadTypeRegistry.serverboundPlay().register(AircraftControlPayload.ID, AircraftControlPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WaystoneTeleportPayload.ID, WaystoneTeleportPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WaystoneRenamePayload.ID, WaystoneRenamePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(WaystoneOpenPayload.ID, WaystoneOpenPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(WaystoneSyncPayload.ID, WaystoneSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GrappleStatePayload.ID, GrappleStatePayload.CODEC);

        // Throttle input is applied only when the sender is riding an AircraftEntity that lists
        // them as a passenger; otherwise the packet is ignored.
        ServerPlayNetworking.registerGlobalReceiver(AircraftControlPayload.ID, (payload, context) -> {
            Entity vehicle = context.player().getVehicle();
            if (vehicle instanceof AircraftEntity aircraft && aircraft.hasPassenger(context.player())) {
                aircraft.setThrottleInput(payload.throttle());
            }
        });
        // Waystone teleport and rename requests are handed to WaystoneTeleportation together with
        // the sending player.
        ServerPlayNetworking.registerGlobalReceiver(WaystoneTeleportPayload.ID, (payload, context) -> {
            WaystoneTeleportation.teleport(context.player(), payload.source(), payload.target());
        });
        ServerPlayNetworking.registerGlobalReceiver(WaystoneRenamePayload.ID, (payload, context) -> {
            WaystoneTeleportation.rename(context.player(), payload.pos(), payload.name());
        });
        WaystoneSyncService.initialize();

        ILikeToMoveItMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; aircraft, grapple and waystone payloads registered.",
                "I Like To Move It",
                PROTOCOL_VERSION);
    }
}
