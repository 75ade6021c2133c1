// Stand-in for Fabric API's ServerChunkEvents: CHUNK_LOAD when a server level loads a chunk (the stand-in host fires it once a chunk is first generated).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(
            Load.class, listeners -> (level, chunk, newlyGenerated) -> {
                for (Load listener : listeners) {
                    listener.onChunkLoad(level, chunk, newlyGenerated);
                }
            });

    private ServerChunkEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean newlyGenerated);
    }
}
