/*
 * Keeps the atlas HUD preferences in a pretty-printed JSON file in the Fabric config directory.
 * The file is read lazily, once per run, and rewritten after each change. Every getter, toggle and
 * cycle goes through load() first, so the first call of any of them fills the shared static
 * Settings. Enum choices are stored as strings and parsed on each read, falling back to a default
 * when unknown. Marker-layer getters combine the stored flag with unlocks from
 * SanctuaryClientProgress, so a locked layer reads as hidden while its saved flag stays as it was.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

final class SanctuaryAtlasOptions {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("sanctuary-atlas.json");

    /**
     * Shared mutable state for every accessor. It holds defaults until load() replaces it with the
     * decoded file, and it keeps those defaults when the file is missing or unreadable.
     */
    private static Settings settings = new Settings();
    /**
     * Set before the file is touched, so a missing or broken file is tried only once per run
     * instead of on every getter call.
     */
    private static boolean loaded;

    private SanctuaryAtlasOptions() {
    }

    static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        // With no file, the defaults stay in memory and nothing is written until the first change
        // calls save().
        if (!Files.isRegularFile(FILE)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and that case keeps the defaults. A decoded
            // object is normalized so out-of-range zooms or unknown names never reach the getters.
            Settings decoded = GSON.fromJson(reader, Settings.class);
            if (decoded != null) {
                settings = decoded.normalized();
            }
        } catch (IOException | RuntimeException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not read Atlas HUD options.", "Sanctuary", exception);
        }
    }

    static HudMode hudMode() {
        load();
        return HudMode.parse(settings.hudMode);
    }

    static HudStyle hudStyle() {
        load();
        return HudStyle.parse(settings.hudStyle);
    }

    static HudAnchor hudAnchor() {
        load();
        return HudAnchor.parse(settings.hudAnchor);
    }

    static boolean showSeedTerrain() {
        load();
        return settings.showSeedTerrain;
    }

    static boolean showTrail() {
        load();
        return settings.showTrail;
    }

    static boolean showSpawn() {
        load();
        // A layer shows only if it is both unlocked and switched on. The stored flag can be true
        // while this returns false.
        return available(Filter.SPAWN) && settings.showSpawn;
    }

    static boolean showProgression() {
        load();
        return available(Filter.PROGRESSION) && settings.showProgression;
    }

    static boolean showWaystones() {
        load();
        return available(Filter.WAYSTONES) && settings.showWaystones;
    }

    static boolean showLandmarks() {
        load();
        return available(Filter.LANDMARKS) && settings.showLandmarks;
    }

    static boolean showMarkerLabels() {
        load();
        return settings.showMarkerLabels;
    }

    static float overlayZoom() {
        load();
        return settings.overlayZoom;
    }

    static float minimapZoom() {
        load();
        return settings.minimapZoom;
    }

    static void cycleHudMode() {
        // hudMode() triggers load() before the field is overwritten, so the cycle starts from the
        // saved value. HOLD is the last constant, so it wraps to DISABLED.
        settings.hudMode = hudMode().next().serializedName;
        save();
    }

    static void cycleHudStyle() {
        settings.hudStyle = hudStyle().next().serializedName;
        save();
    }

    static void cycleHudAnchor() {
        settings.hudAnchor = hudAnchor().next().serializedName;
        save();
    }

    static void toggleMarkerLabels() {
        load();
        settings.showMarkerLabels = !settings.showMarkerLabels;
        save();
    }

    static void toggle(Filter filter) {
        load();
        // A locked layer cannot be toggled, and nothing is saved. SEED_TERRAIN and TRAIL are
        // always available, so they always toggle.
        if (!available(filter)) {
            return;
        }
        switch (filter) {
            case SEED_TERRAIN -> settings.showSeedTerrain = !settings.showSeedTerrain;
            case TRAIL -> settings.showTrail = !settings.showTrail;
            case SPAWN -> settings.showSpawn = !settings.showSpawn;
            case PROGRESSION -> settings.showProgression = !settings.showProgression;
            case WAYSTONES -> settings.showWaystones = !settings.showWaystones;
            case LANDMARKS -> settings.showLandmarks = !settings.showLandmarks;
        }
        save();
    }

    /**
     * Returns the raw stored flag without the unlock check, unlike showSpawn() and the other
     * marker getters.
     */
    static boolean enabled(Filter filter) {
        load();
        return switch (filter) {
            case SEED_TERRAIN -> settings.showSeedTerrain;
            case TRAIL -> settings.showTrail;
            case SPAWN -> settings.showSpawn;
            case PROGRESSION -> settings.showProgression;
            case WAYSTONES -> settings.showWaystones;
            case LANDMARKS -> settings.showLandmarks;
        };
    }

    /**
     * Depends only on client progress unlocks and does not call load(). WAYSTONES needs two
     * unlocks, and SPAWN and LANDMARKS share one.
     */
    static boolean available(Filter filter) {
        return switch (filter) {
            case SEED_TERRAIN, TRAIL -> true;
            case SPAWN, LANDMARKS -> SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.PERSONAL_ATLAS_MARKERS);
            case PROGRESSION -> SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.ADVANCED_ATLAS_MARKERS);
            case WAYSTONES -> SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.WAYSTONES)
                    && SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.ADVANCED_ATLAS_MARKERS);
        };
    }

    static boolean anyMarkerLayerAvailable() {
        return available(Filter.SPAWN)
                || available(Filter.PROGRESSION)
                || available(Filter.WAYSTONES)
                || available(Filter.LANDMARKS);
    }

    static void adjustHudZoom(double scrollAmount) {
        load();
        // Each scroll step multiplies the zoom by 1.14, and negative amounts divide by it. For
        // example, overlay 2.15 with scroll 1 becomes about 2.451, and with scroll -1 about 1.886.
        // The clamps stop repeated scrolling at the range ends.
        float factor = (float) Math.pow(1.14D, scrollAmount);
        // Only the zoom of the active style changes; the other style's zoom is left as saved.
        if (hudStyle() == HudStyle.PROJECTION) {
            settings.overlayZoom = clamp(settings.overlayZoom * factor, 0.42F, 64.0F);
        } else {
            settings.minimapZoom = clamp(settings.minimapZoom * factor, 0.55F, 8.0F);
        }
        save();
    }

    private static void save() {
        load();
        // Normalizing again before writing keeps the file within the same ranges and names that
        // load() enforces.
        settings = settings.normalized();
        try {
            // The config directory is created first because newBufferedWriter fails when the
            // parent directory is absent.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(settings, writer);
            }
        } catch (IOException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not save Atlas HUD options.", "Sanctuary", exception);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    enum HudMode {
        DISABLED("disabled"),
        ENABLED("enabled"),
        HOLD("hold");

        private final String serializedName;

        HudMode(String serializedName) {
            this.serializedName = serializedName;
        }

        HudMode next() {
            // The modulo wraps the last constant back to the first, so repeated cycling visits
            // every value in declaration order.
            return values()[(ordinal() + 1) % values().length];
        }

        String translationKey() {
            return "screen.sanctuary.atlas.hud_mode." + serializedName;
        }

        /**
         * Unknown, misspelled or null values fall back to HOLD, which also matches the Settings
         * default.
         */
        static HudMode parse(String value) {
            return parseEnum(HudMode.class, value, HOLD);
        }
    }

    enum HudStyle {
        PROJECTION("projection"),
        MINIMAP("minimap");

        private final String serializedName;

        HudStyle(String serializedName) {
            this.serializedName = serializedName;
        }

        HudStyle next() {
            return values()[(ordinal() + 1) % values().length];
        }

        String translationKey() {
            return "screen.sanctuary.atlas.hud_style." + serializedName;
        }

        static HudStyle parse(String value) {
            return parseEnum(HudStyle.class, value, PROJECTION);
        }
    }

    enum HudAnchor {
        ABOVE_HEALTH("above_health"),
        TOP_LEFT("top_left"),
        TOP_CENTER("top_center"),
        TOP_RIGHT("top_right"),
        CENTER_LEFT("center_left"),
        CENTER_RIGHT("center_right"),
        BOTTOM_LEFT("bottom_left"),
        BOTTOM_RIGHT("bottom_right"),
        OFFHAND("offhand");

        private final String serializedName;

        HudAnchor(String serializedName) {
            this.serializedName = serializedName;
        }

        HudAnchor next() {
            return values()[(ordinal() + 1) % values().length];
        }

        String translationKey() {
            return "screen.sanctuary.atlas.hud_anchor." + serializedName;
        }

        static HudAnchor parse(String value) {
            return parseEnum(HudAnchor.class, value, ABOVE_HEALTH);
        }
    }

    enum Filter {
        SEED_TERRAIN("seed"),
        TRAIL("trail"),
        SPAWN("spawn"),
        PROGRESSION("progression"),
        WAYSTONES("waystones"),
        LANDMARKS("landmarks");

        private final String serializedName;

        Filter(String serializedName) {
            this.serializedName = serializedName;
        }

        String translationKey() {
            return "screen.sanctuary.atlas.filter." + serializedName;
        }
    }

    /**
     * Upper-casing with Locale.ROOT maps a stored name such as "above_health" to ABOVE_HEALTH.
     * This works because each serializedName of HudMode, HudStyle and HudAnchor is its constant
     * name in lower case. Filter names do not follow that pattern, and Filter is never parsed
     * here.
     */
    private static <T extends Enum<T>> T parseEnum(Class<T> type, String value, T fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }

    /**
     * Shape of the JSON file: each field name is a key, and the initializers are the defaults.
     */
    private static final class Settings {
        String hudMode = HudMode.HOLD.serializedName;
        String hudStyle = HudStyle.PROJECTION.serializedName;
        String hudAnchor = HudAnchor.ABOVE_HEALTH.serializedName;
        boolean showSeedTerrain = true;
        boolean showTrail = true;
        boolean showSpawn = true;
        boolean showProgression = true;
        boolean showWaystones = true;
        boolean showLandmarks = true;
        boolean showMarkerLabels = true;
        float overlayZoom = 2.15F;
        float minimapZoom = 2.0F;

        /**
         * Mutates in place and returns the same instance, so load() and save() can reassign
         * settings in one expression.
         */
        Settings normalized() {
            hudMode = HudMode.parse(hudMode).serializedName;
            hudStyle = HudStyle.parse(hudStyle).serializedName;
            hudAnchor = HudAnchor.parse(hudAnchor).serializedName;
            overlayZoom = clamp(overlayZoom, 0.42F, 64.0F);
            minimapZoom = clamp(minimapZoom, 0.55F, 8.0F);
            return this;
        }
    }
}
