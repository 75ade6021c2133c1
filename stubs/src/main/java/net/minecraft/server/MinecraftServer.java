// Stand-in for Minecraft 26.1.2's MinecraftServer: holds the levels and counts ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick, as the stand-in host runs it. */
    public void tickServer() {
        tickCount++;
    }

    /** Writes the saved data of every level. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAll());
    }

    public Path getWorldDir() {
        return worldDir;
    }
}
