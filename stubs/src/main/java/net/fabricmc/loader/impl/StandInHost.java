// Stand-in host: does the part of Fabric Loader and the game that starts the mods, ticks and stops.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Finds the mods, calls their entrypoints, starts a server with the overworld, then runs console
 * lines: {@code tick [n]} and {@code stop}. Started from {@link #main} or, in process, from a test.
 */
public final class StandInHost {
    private final boolean client;
    private final MinecraftServer server;
    private boolean stopped;

    private StandInHost(Path runDir, boolean client) {
        this.client = client;
        EventFactory.clearAll();
        FabricLoader.load(runDir).invokeEntrypoints(client);
        server = new MinecraftServer(runDir.resolve("world"));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Starts the host in {@code runDir}; {@code client} also calls the client entrypoints. */
    public static StandInHost start(Path runDir, boolean client) {
        return new StandInHost(runDir, client);
    }

    public MinecraftServer server() {
        return server;
    }

    public boolean isClient() {
        return client;
    }

    public void tick(int count) {
        for (int index = 0; index < count; index++) {
            server.tickServer();
        }
    }

    /** Fires the stopping events and writes the saved data; the host can't be used after this. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.saveAll();
    }

    /** Runs one console line; answers false once the line was {@code stop}. */
    public boolean run(String line, PrintStream out) {
        List<String> words = Arrays.asList(line.trim().split("\\s+"));
        switch (words.getFirst()) {
            case "" -> {
            }
            case "tick" -> {
                int count = words.size() > 1 ? Integer.parseInt(words.get(1)) : 1;
                tick(count);
                out.println("Ran " + count + " tick(s); server tick " + server.getTickCount() + ".");
            }
            case "stop" -> {
                stop();
                out.println("Stopped.");
                return false;
            }
            default -> out.println("Unknown console line: " + line);
        }
        return true;
    }

    /** {@code --server} starts without the client entrypoints; {@code --run DIR} sets the run folder. */
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int runIndex = options.indexOf("--run");
        Path runDir = Path.of(runIndex >= 0 ? options.get(runIndex + 1) : "run");
        StandInHost host = start(runDir, !options.contains("--server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!host.run(line, System.out)) {
                return;
            }
        }
        host.stop();
    }
}
