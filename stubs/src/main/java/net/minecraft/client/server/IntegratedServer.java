// Stand-in for Minecraft 26.1.2's IntegratedServer: the server that runs inside the client (single player).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer extends MinecraftServer {
    private final WorldData worldData;

    public IntegratedServer(Path worldDir) {
        super(worldDir);
        String name = worldDir.getFileName() == null ? "world" : worldDir.getFileName().toString();
        this.worldData = () -> name;
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
