// Stand-in for Fabric API's ServerPlayNetworking: server receivers, and in-process sending to the client's receivers.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static ClientConnection client;

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.put(type.id(), handler) == null;
    }

    /** Whether the server has a receiver for the type (asked by the client side). */
    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    /** Sets (or, with null, forgets) the in-process client connected to the host; the client side calls it. */
    public static void connectClient(ClientConnection connection) {
        client = connection;
    }

    /**
     * True when the player's client registered a receiver for the type. With no in-process client
     * (a server started alone), the player's remote client is the receivers that were registered
     * on ClientPlayNetworking directly, as a test does.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        if (client == null) {
            return player.connection != null && ClientPlayNetworking.hasReceiver(type);
        }
        return player.connection != null && client.serverPlayer() == player && client.hasReceiver(type);
    }

    /** Encodes and decodes the payload through its clientbound codec and hands it to the player's client, if connected. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        MinecraftServer server = player.level().getServer();
        CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().transfer(payload, server.registryAccess());
        if (client == null) {
            ClientPlayNetworking.receive(received);
        } else if (client.serverPlayer() == player) {
            client.receive(received);
        }
    }

    /** Runs the server receiver of a payload that the player's client sent (already decoded). */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(player.level().getServer(), player));
        }
    }

    /** The client end of the in-process connection of one player. */
    public interface ClientConnection {
        ServerPlayer serverPlayer();

        boolean hasReceiver(CustomPacketPayload.Type<?> type);

        void receive(CustomPacketPayload payload);

        /** A vanilla packet from the server; the client acts on those it knows. */
        default void handle(Packet<?> packet) {
        }
    }

    /** Hands a vanilla packet to the player's in-process client, if connected. */
    public static void sendPacket(ServerPlayer player, Packet<?> packet) {
        if (client != null && client.serverPlayer() == player) {
            client.handle(packet);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
