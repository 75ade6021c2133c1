/*
 * Holds the quest tracker's client state in static fields. load reads the saved options once,
 * update and clear replace the entry snapshot, and toggle and cycleDisplayMode change the options
 * and write them to disk straight away. Entries are only kept in memory; the options are the only
 * part that is persisted.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client store of the quest tracker: the entries of the latest snapshot, plus the visibility and
 * display mode that the player picks, kept in config/sanctuary-quests.json.
 */
public final class SanctuaryClientQuests {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is resolved once, when the class initialises.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("sanctuary-quests.json");

    /**
     * The list stays empty until the first snapshot arrives, and again after clear.
     */
    private static List<QuestTrackerSnapshotPayload.Entry> entries = List.of();
    private static Settings settings = new Settings();

    private SanctuaryClientQuests() {
    }

    /** A missing or unreadable file keeps the defaults: visible, text mode. */
    static void load() {
        if (!Files.isRegularFile(FILE)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and fields that are absent from the JSON keep
            // their initial values from Settings.
            Settings decoded = GSON.fromJson(reader, Settings.class);
            if (decoded != null) {
                settings = decoded;
            }
        } catch (IOException | RuntimeException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not read quest tracker options.", "Sanctuary", exception);
        }
    }

    static void update(QuestTrackerSnapshotPayload payload) {
        // copyOf gives an unmodifiable list that later changes to the payload's list do not reach.
        entries = List.copyOf(payload.entries());
    }

    static void clear() {
        entries = List.of();
    }

    static List<QuestTrackerSnapshotPayload.Entry> entries() {
        return entries;
    }

    static boolean visible() {
        return settings.visible;
    }

    static QuestTrackerDisplayMode displayMode() {
        return QuestTrackerDisplayMode.byId(settings.displayMode);
    }

    /** Flips the visibility, saves it and returns the new value. */
    static boolean toggle() {
        settings.visible = !settings.visible;
        save();
        return settings.visible;
    }

    /** Moves to the next display mode, saves it and returns it. */
    static QuestTrackerDisplayMode cycleDisplayMode() {
        QuestTrackerDisplayMode next = displayMode().next();
        settings.displayMode = next.id();
        save();
        return next;
    }

    private static void save() {
        try {
            // The directory is created so that the first save works even when the config directory
            // does not exist yet.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(settings, writer);
            }
        } catch (IOException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not save quest tracker options.", "Sanctuary", exception);
        }
    }

    private static final class Settings {
        boolean visible = true;
        /**
         * The mode is stored by its id string, not as an enum.
         */
        String displayMode = QuestTrackerDisplayMode.TEXT.id();
    }
}
