// Stand-in for Fabric API's ServerTickEvents: fired by the stand-in host around each server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API also has START_WORLD_TICK, fired before each level's tick; this stub has only the
 * end-of-level event.
 */
public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(
            StartTick.class, listeners -> server -> {
                for (StartTick listener : listeners) {
                    listener.onStartTick(server);
                }
            });
    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(
            EndTick.class, listeners -> server -> {
                for (EndTick listener : listeners) {
                    listener.onEndTick(server);
                }
            });

    /** Fired after each level's tick (its block entities and entities). */
    public static final Event<EndWorldTick> END_LEVEL_TICK = EventFactory.createArrayBacked(
            EndWorldTick.class, listeners -> level -> {
                for (EndWorldTick listener : listeners) {
                    listener.onEndTick(level);
                }
            });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(net.minecraft.server.level.ServerLevel level);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
