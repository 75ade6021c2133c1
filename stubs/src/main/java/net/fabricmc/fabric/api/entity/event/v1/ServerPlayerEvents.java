// Stand-in for Fabric API's ServerPlayerEvents: fired after a respawn and when a player leaves.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fabric API also has COPY_FROM and ALLOW_DEATH; this stub has only AFTER_RESPAWN and LEAVE.
 */
public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(
            AfterRespawn.class, listeners -> (oldPlayer, newPlayer, alive) -> {
                for (AfterRespawn listener : listeners) {
                    listener.afterRespawn(oldPlayer, newPlayer, alive);
                }
            });
    public static final Event<Leave> LEAVE = EventFactory.createArrayBacked(
            Leave.class, listeners -> player -> {
                for (Leave listener : listeners) {
                    listener.onLeave(player);
                }
            });

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(ServerPlayer player);
    }
}
