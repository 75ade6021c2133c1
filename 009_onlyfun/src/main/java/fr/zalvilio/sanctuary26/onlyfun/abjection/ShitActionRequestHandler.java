/*
 * Handles client payloads that ask to start the SHIT abjection action, and starts it only for a
 * live, non-spectating player who is still in the player list. It shares one static map that
 * stores each player's last accepted request tick, which limits requests to one per server tick.
 * register hooks up both the receiver and a disconnect handler that removes the player's entry.
 */
package fr.zalvilio.sanctuary26.onlyfun.abjection;

import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionActions;
import fr.zalvilio.sanctuary26.onlyfun.network.ShitActionRequestPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Accepts client requests to start the shit action, at most once per server tick per player. */
public final class ShitActionRequestHandler {
    /**
     * Maps a player UUID to the server tick of that player's last checked request.
     */
    private static final Map<UUID, Integer> LAST_REQUEST_TICK = new HashMap<>();

    private ShitActionRequestHandler() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ShitActionRequestPayload.ID, (payload, context) -> handle(context.player()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clear(handler.player.getUUID()));
    }

    private static void handle(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // acceptTick comes last, so short-circuiting records a tick only after every other check
        // passes.
        if (server == null || server.getPlayerList().getPlayer(player.getUUID()) != player || !player.isAlive()
                || player.isSpectator() || !acceptTick(player.getUUID(), server.getTickCount())) return;
        AbjectionActions.start(player, AbjectionActions.Action.SHIT);
    }

    static boolean acceptTick(UUID playerId, int tick) {
        // put overwrites the entry even when the request is rejected: two requests at tick 100
        // return true then false, and a request at tick 101 returns true.
        Integer previous = LAST_REQUEST_TICK.put(playerId, tick);
        return previous == null || previous != tick;
    }

    static void clear(UUID playerId) {
        LAST_REQUEST_TICK.remove(playerId);
    }
}
