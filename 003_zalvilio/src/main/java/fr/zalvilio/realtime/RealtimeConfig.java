/*
 * Keeps the realtime settings, an on/off flag and a UTC offset, in a pretty-printed JSON file in
 * the Fabric config directory. load starts from the defaults and overrides any key found in the
 * file. It keeps the defaults when the file is absent, unreadable or malformed, then writes the
 * file back. Each setter applies and saves its change at once. The stored zone is either
 * SYSTEM_ZONE or an offset id such as "Z" or "+02:00", which zoneId and displayZone turn into a
 * ZoneId or a label.
 */
package fr.zalvilio.realtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class RealtimeConfig {
    public static final String SYSTEM_ZONE = "system";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("sanctuary-realtime.json");

    private boolean enabled = true;
    private String zone = SYSTEM_ZONE;

    private RealtimeConfig() {
    }

    public static RealtimeConfig load() {
        RealtimeConfig config = new RealtimeConfig();
        if (Files.isRegularFile(PATH)) {
            try {
                JsonObject json = JsonParser.parseString(Files.readString(PATH, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("enabled")) {
                    config.enabled = json.get("enabled").getAsBoolean();
                }
                // The offset goes through the same normalize as setZone; a value it rejects throws
                // into the catch below. Then zone stays at the default, while an "enabled" value
                // already read is kept.
                if (json.has("utc")) {
                    config.zone = normalize(json.get("utc").getAsString());
                }
            } catch (Exception exception) {
                RealtimeMod.LOGGER.warn("Impossible de lire {}; les réglages Realtime par défaut sont utilisés.", PATH, exception);
            }
        }
        // Saving after a failed read replaces the file with the values in memory, and also creates
        // the file on first run.
        config.save();
        return config;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.save();
    }

    public ZoneId zoneId() {
        // ZoneOffset.of cannot fail here, because zone is only ever SYSTEM_ZONE or an id returned
        // by normalize.
        return SYSTEM_ZONE.equals(this.zone) ? ZoneId.systemDefault() : ZoneOffset.of(this.zone);
    }

    public String storedZone() {
        return this.zone;
    }

    public String displayZone() {
        if (SYSTEM_ZONE.equals(this.zone)) {
            return "SYSTEM (" + ZoneId.systemDefault().getId() + ")";
        }

        // For example "+02:00" is shown as "UTC+02:00" and "Z" as "UTC".
        return "Z".equals(this.zone) ? "UTC" : "UTC" + this.zone;
    }

    public void setZone(String value) {
        this.zone = normalize(value);
        this.save();
    }

    /**
     * Accepts "system" or "local" in any case, a bare UTC, GMT or Z, or an offset with an optional
     * UTC/GMT prefix. For example "utc+2" drops its first three characters to "+2", which
     * ZoneOffset turns into "+02:00". Any text ZoneOffset rejects becomes an
     * IllegalArgumentException.
     */
    private static String normalize(String value) {
        String candidate = value.trim();
        if (candidate.equalsIgnoreCase("system") || candidate.equalsIgnoreCase("local")) {
            return SYSTEM_ZONE;
        }

        String upper = candidate.toUpperCase(Locale.ROOT);
        if (upper.equals("UTC") || upper.equals("GMT") || upper.equals("Z")) {
            return "Z";
        }

        if (upper.startsWith("UTC") || upper.startsWith("GMT")) {
            candidate = candidate.substring(3);
        }

        try {
            return ZoneOffset.of(candidate).getId();
        } catch (DateTimeException exception) {
            throw new IllegalArgumentException("Invalid UTC offset: " + value, exception);
        }
    }

    /**
     * Write failures are only logged, so the in-memory values still apply for the rest of the
     * session.
     */
    private void save() {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", this.enabled);
        json.addProperty("utc", this.zone);
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(json) + System.lineSeparator(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            RealtimeMod.LOGGER.error("Impossible d'enregistrer {}.", PATH, exception);
        }
    }
}
