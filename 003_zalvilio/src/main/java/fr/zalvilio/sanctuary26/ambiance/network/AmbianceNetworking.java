/*
 * Registers, once, the clientbound codecs for the environment, visual and white-disc payloads. It
 * also hooks player join so each newcomer receives the controller's current snapshot. broadcast
 * pushes a given snapshot to every player online at call time, so the join hook covers anyone who
 * connects later. The initialized flag makes extra initialize calls return without registering
 * anything twice.
 */
package fr.zalvilio.sanctuary26.ambiance.network;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentSnapshot;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class AmbianceNetworking {
    /**
     * In the shown code, this number appears only in the debug log.
     */
    public static final int PROTOCOL_VERSION = 6;
    private static boolean initialized;

    private AmbianceNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The payload types are registered here, inside initialize, before any send.
        PayloadTypeRegistry.clientboundPlay()
                .register(AmbianceEnvironmentPayload.TYPE, AmbianceEnvironmentPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(AmbianceCanapliaVisualPayloads.Normal.ID, AmbianceCanapliaVisualPayloads.Normal.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(AmbianceCanapliaVisualPayloads.BadTrip.ID, AmbianceCanapliaVisualPayloads.BadTrip.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(AmbianceCanapliaVisualPayloads.Clear.ID, AmbianceCanapliaVisualPayloads.Clear.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(WhiteDiscPlaybackPayload.ID, WhiteDiscPlaybackPayload.CODEC);
        // Sends the state on join, so a new player sees the current weather without waiting for
        // the next broadcast.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(
                handler.player,
                AmbianceEnvironmentController.snapshot(server)
        ));

        AmbianceMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; Realtime keeps its legacy payload namespace.",
                "Ambiance",
                PROTOCOL_VERSION
        );
    }

    public static void broadcast(MinecraftServer server, AmbianceEnvironmentSnapshot snapshot) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            send(player, snapshot);
        }
    }

    private static void send(ServerPlayer player, AmbianceEnvironmentSnapshot snapshot) {
        ServerPlayNetworking.send(player, AmbianceEnvironmentPayload.from(snapshot));
    }
}
