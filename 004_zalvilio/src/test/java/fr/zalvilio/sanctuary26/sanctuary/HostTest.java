package fr.zalvilio.sanctuary26.sanctuary;

import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in host once for a test class, as the game starts: the mods' entrypoints run,
 * the server starts and the op player "Player" joins. Each test class runs in a fresh JVM.
 */
public abstract class HostTest {
    @TempDir
    protected static Path runDir;
    protected static StandInHost host;
    protected static MinecraftServer server;
    protected static ServerLevel overworld;
    protected static ServerPlayer player;

    @BeforeAll
    static void startHost() {
        host = StandInHost.start(runDir, false);
        server = host.server();
        overworld = server.overworld();
        player = host.player();
    }

    @AfterAll
    static void stopHost() {
        host.stop();
    }
}
