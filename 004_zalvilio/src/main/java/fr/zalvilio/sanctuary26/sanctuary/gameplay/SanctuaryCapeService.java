/*
 * Sends each player's equipped cape, read from SanctuaryInventoryCapacity, to clients as
 * CapeSyncPayload messages. initialize registers two hooks: a respawn hook that rebroadcasts the
 * respawned player's cape, and a tick hook that drains the shared JOIN_SYNCS queue. join enqueues
 * the joining player. Every send first checks that the receiver can accept the payload channel and
 * silently skips it otherwise, which is why the join snapshot is retried from the tick hook.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.network.CapeSyncPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Synchronizes equipped-cape snapshots.
 *
 * <p><b>Invariants:</b> join and respawn immediately re-advertise the owner's
 * state to online clients; join snapshots wait until the client can actually
 * receive the payload.</p>
 */
public final class SanctuaryCapeService {
    private static final int JOIN_SYNC_RETRY_TICKS = 100;
    /**
     * Shared between join and the tick hook; a join snapshot is abandoned after 100 ticks without
     * a ready channel.
     */
    private static final CapeJoinSyncQueue JOIN_SYNCS = new CapeJoinSyncQueue(JOIN_SYNC_RETRY_TICKS);
    private static boolean initialized;

    private SanctuaryCapeService() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> sync(newPlayer));
        ServerTickEvents.END_SERVER_TICK.register(SanctuaryCapeService::tickJoinSyncs);
    }

    /** Seeds both directions, then repeats the receiver snapshot once the
     * client can receive cape payloads. */
    public static void join(ServerPlayer joined) {
        // Sends that fail the channel check here are skipped; the queued retry covers a client
        // whose channel is not ready yet.
        for (ServerPlayer online : PlayerLookup.all(joined.level().getServer())) {
            send(joined, online);
        }
        sync(joined);
        JOIN_SYNCS.schedule(joined.getUUID());
    }

    public static void sync(ServerPlayer owner) {
        for (ServerPlayer receiver : PlayerLookup.all(owner.level().getServer())) {
            send(receiver, owner);
        }
    }

    private static void tickJoinSyncs(MinecraftServer server) {
        // Iterates a copy because poll removes finished ids. A player no longer online is polled
        // as disconnected and dropped.
        for (UUID playerId : JOIN_SYNCS.pendingPlayerIds()) {
            ServerPlayer receiver = server.getPlayerList().getPlayer(playerId);
            var decision = JOIN_SYNCS.poll(playerId, receiver != null,
                    receiver != null && ServerPlayNetworking.canSend(receiver, CapeSyncPayload.ID));
            if (decision == CapeJoinSyncQueue.Decision.SYNC) {
                sendSnapshot(receiver);
            }
        }
    }

    private static void sendSnapshot(ServerPlayer receiver) {
        boolean includedReceiver = false;
        for (ServerPlayer owner : PlayerLookup.all(receiver.level().getServer())) {
            send(receiver, owner);
            includedReceiver |= owner.getUUID().equals(receiver.getUUID());
        }
        // Covers a receiver absent from the online list, so the client still gets its own cape.
        if (!includedReceiver) {
            send(receiver, receiver);
        }
    }

    private static void send(ServerPlayer receiver, ServerPlayer owner) {
        if (!ServerPlayNetworking.canSend(receiver, CapeSyncPayload.ID)) {
            return;
        }
        ServerPlayNetworking.send(receiver, CapeSyncPayload.fromStack(
                owner.getUUID(), SanctuaryInventoryCapacity.equippedCape(owner)));
    }
}
