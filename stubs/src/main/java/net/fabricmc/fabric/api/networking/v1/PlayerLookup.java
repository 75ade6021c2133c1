// Stand-in for Fabric API's PlayerLookup: the players of a server, or those near a position.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
    private static final int VIEW_DISTANCE = 10;

    private PlayerLookup() {
    }

    public static Collection<ServerPlayer> all(MinecraftServer server) {
        return server.getPlayerList().getPlayers();
    }

    /** The players of the level whose client has the position's chunk: within the server's view distance (10 chunks). */
    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        return level.players().stream()
                .filter(player -> Math.abs((player.blockPosition().getX() >> 4) - chunkX) <= VIEW_DISTANCE
                        && Math.abs((player.blockPosition().getZ() >> 4) - chunkZ) <= VIEW_DISTANCE)
                .toList();
    }
}
