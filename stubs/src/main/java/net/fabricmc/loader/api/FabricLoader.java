// Stand-in for Fabric Loader: finds each fabric.mod.json on the class path and calls its entrypoints once per process.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static FabricLoader instance;
    private static boolean mainCalled;
    private static boolean clientCalled;

    private final Path gameDir;
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** The loader; before the host's start (mixin config plugins ask it as the mixins are prepared, as in the game), the mods on the class path with the working folder as game folder. */
    public static FabricLoader getInstance() {
        return instance != null ? instance : load(Path.of(""));
    }

    /** Reads every fabric.mod.json that the class path holds; the stand-in host calls it at start. */
    public static FabricLoader load(Path gameDir) {
        FabricLoader loader = new FabricLoader(gameDir);
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    loader.mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        instance = loader;
        return loader;
    }

    /**
     * Calls every "main" entrypoint, then, on a client, every "client" entrypoint; each kind runs once per
     * process, as in the game (registries and listeners stay), so a later start in the same process skips it.
     */
    public void invokeEntrypoints(boolean client) {
        if (!mainCalled) {
            mainCalled = true;
            for (JsonObject mod : mods) {
                for (Object entrypoint : entrypoints(mod, "main")) {
                    ((ModInitializer) entrypoint).onInitialize();
                }
            }
        }
        if (!client || clientCalled) {
            return;
        }
        clientCalled = true;
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> found = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) {
            return found;
        }
        for (JsonElement element : entrypoints.getAsJsonArray(kind)) {
            String className = element.isJsonObject()
                    ? element.getAsJsonObject().get("value").getAsString()
                    : element.getAsString();
            try {
                found.add(Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor()
                        .newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create entrypoint " + className, exception);
            }
        }
        return found;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** The mod with that id, found on the class path. */
    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.has("id") && mod.get("id").getAsString().equals(id)).findFirst()
                .map(ModContainer::new);
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
