/*
 * Holds the client's visual comfort settings and stores them as JSON in ambiance-visual.json under
 * the Fabric config directory. load falls back to defaults() for a missing file, empty content or
 * any read or parse failure. save writes all four values and only logs when writing fails.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Client-only comfort settings for temporary visual feedback. */
public record AmbianceVisualAccessibility(
        float intensity,
        boolean reduceMotion,
        boolean wobbleEnabled,
        boolean ghostingEnabled
) {
    private static final Gson GSON = new Gson();

    public AmbianceVisualAccessibility {
        // Non-finite intensity becomes 1.0 and other values are clamped to 0..1, so 1.7 becomes
        // 1.0 and -0.2 becomes 0.
        intensity = Float.isFinite(intensity) ? Math.clamp(intensity, 0.0F, 1.0F) : 1.0F;
    }

    public static AmbianceVisualAccessibility load() {
        try {
            Path path = configPath();
            if (!Files.isRegularFile(path)) {
                return defaults();
            }
            JsonObject json = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (json == null) {
                return defaults();
            }
            // Each missing key takes its default: intensity 1, reduce motion off, wobble and
            // ghosting on. A key of the wrong type throws, and the whole file then falls back to
            // defaults.
            return new AmbianceVisualAccessibility(
                    json.has("intensity") ? json.get("intensity").getAsFloat() : 1.0F,
                    json.has("reduce_motion") && json.get("reduce_motion").getAsBoolean(),
                    !json.has("wobble") || json.get("wobble").getAsBoolean(),
                    !json.has("ghosting") || json.get("ghosting").getAsBoolean()
            );
        } catch (IOException | RuntimeException ignored) {
            return defaults();
        }
    }

    public void save() {
        JsonObject json = new JsonObject();
        json.addProperty("intensity", intensity);
        json.addProperty("reduce_motion", reduceMotion);
        json.addProperty("wobble", wobbleEnabled);
        json.addProperty("ghosting", ghostingEnabled);
        try {
            Path path = configPath();
            // The config directory is created first so the save does not fail when it is absent.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(json) + System.lineSeparator());
        } catch (IOException | RuntimeException exception) {
            AmbianceMod.LOGGER.warn("[Ambiance] Could not save visual accessibility settings.", exception);
        }
    }

    public static AmbianceVisualAccessibility defaults() {
        return new AmbianceVisualAccessibility(1.0F, false, true, true);
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("ambiance-visual.json");
    }
}
