// Stand-in for Minecraft 26.1.2's PlayerList: the joined players, their op levels and statistics.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().name().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            if (overlay) {
                player.sendOverlayMessage(message);
            } else {
                player.sendSystemMessage(message);
            }
        }
    }

    /** Sends the packet to every player in that dimension. */
    public void broadcastAll(Packet<?> packet, ResourceKey<Level> dimension) {
        for (ServerPlayer player : players) {
            if (player.level().dimension().equals(dimension)) {
                player.connection.send(packet);
            }
        }
    }

    /** The stand-in host joins and removes players through these. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** The player leaves: its statistics are saved (its next join reads them again), and it is off the list. */
    public void remove(ServerPlayer player) {
        player.getStats().save();
        stats.remove(player.getUUID());
        players.remove(player);
    }

    /** The player's statistics: those read since it joined, else those of its world/stats/<uuid>.json (none for a new player). */
    public ServerStatsCounter getPlayerStats(Player player) {
        return stats.computeIfAbsent(player.getUUID(), id -> new ServerStatsCounter(
                server.getWorldPath(LevelResource.PLAYER_STATS_DIR).resolve(id + ".json")));
    }

    /** Saves the statistics of every player on the list. */
    public void saveAll() {
        players.forEach(player -> player.getStats().save());
    }

    /**
     * The dead player comes back, as the respawn packet makes the server do: alive with full health at its respawn
     * point (the world spawn), then ServerPlayerEvents.AFTER_RESPAWN. The stand-in keeps the same player object.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        net.minecraft.world.level.portal.TeleportTransition transition = player.findRespawnPositionAndUseSpawnBlock(
                keepAllPlayerData, net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING);
        player.resetForRespawn();
        if (transition.newLevel() != player.level()) {
            player.level().removeEntity(player);
            player.setLevel(transition.newLevel());
            transition.newLevel().addNewPlayer(player);
        }
        player.snapTo(transition.position().x, transition.position().y, transition.position().z, transition.yRot(), transition.xRot());
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, keepAllPlayerData);
        return player;
    }

    public void op(ServerPlayer player, int level) {
        opLevels.put(player.getUUID(), level);
    }

    public PermissionSet permissions(ServerPlayer player) {
        return new PermissionSet(opLevels.getOrDefault(player.getUUID(), 0));
    }
}
