// Stand-in for Fabric API's ClientPlayNetworking: client receivers, and in-process sending to the server's receivers as the connected player.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.loader.impl.StandInHost;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.put(type.id(), handler) == null;
    }

    /** Whether a receiver for the type is registered (asked by the server side). */
    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    /** True when a player is joined and the server registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return sender() != null && ServerPlayNetworking.hasReceiver(type);
    }

    /** Encodes and decodes the payload through its serverbound codec and runs the server's receiver as the joined player. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = sender();
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay()
                .transfer(payload, player.level().getServer().registryAccess()));
    }

    /** The connected client's player or, on a server started alone, the host's player. */
    private static ServerPlayer sender() {
        var connection = Minecraft.getInstance().getConnection();
        if (connection != null) {
            return connection.serverPlayer();
        }
        return StandInHost.current() == null ? null : StandInHost.current().player();
    }

    /** Runs the client receiver of a payload that the server sent (already decoded). */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        Minecraft client = Minecraft.getInstance();
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(client, client.player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
