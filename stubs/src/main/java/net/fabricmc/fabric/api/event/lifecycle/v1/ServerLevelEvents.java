// Stand-in for Fabric API's ServerLevelEvents: fired by the stand-in host when it loads a level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerLevelEvents {
    public static final Event<Load> LOAD = EventFactory.createArrayBacked(
            Load.class, listeners -> (server, level) -> {
                for (Load listener : listeners) {
                    listener.onLevelLoad(server, level);
                }
            });

    private ServerLevelEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLevelLoad(MinecraftServer server, ServerLevel level);
    }
}
