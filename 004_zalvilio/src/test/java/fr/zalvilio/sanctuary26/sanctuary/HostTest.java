package fr.zalvilio.sanctuary26.sanctuary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in host once for a test class, as the game starts: the mods' entrypoints run,
 * the server starts and the op player "Player" joins. Each test class runs in a fresh JVM. A class
 * marked {@link Client} starts it as a client: the client entrypoints run too, and the player's
 * client (host.client()) gets its level and LocalPlayer.
 */
public abstract class HostTest {
    @TempDir
    protected static Path runDir;
    protected static StandInHost host;
    protected static MinecraftServer server;
    protected static ServerLevel overworld;
    protected static ServerPlayer player;

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Client {
    }

    @BeforeAll
    static void startHost(TestInfo info) {
        host = StandInHost.start(runDir, info.getTestClass().orElseThrow().isAnnotationPresent(Client.class));
        server = host.server();
        overworld = server.overworld();
        player = host.player();
    }

    @AfterAll
    static void stopHost() {
        host.stop();
    }
}
