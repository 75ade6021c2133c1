/*
 * Keeps the shop catalogue's grid size in one static Settings object. load reads it once from the
 * file, catalogGrid clamps the value every time it is read, and setCatalogGrid clamps the new
 * value and writes the file straight away.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopCatalogBrowse;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;

/** The shop catalogue's grid size (N x N), kept in config/sanctuary-shop.json. */
final class SanctuaryShopOptions {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("sanctuary-shop.json");

    private static Settings settings = new Settings();

    private SanctuaryShopOptions() {
    }

    /** A missing or unreadable file keeps the default grid. */
    static void load() {
        if (!Files.isRegularFile(FILE)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and the default grid then stays.
            Settings decoded = GSON.fromJson(reader, Settings.class);
            if (decoded != null) {
                settings = decoded;
            }
        } catch (IOException | RuntimeException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not read shop options.", "Sanctuary", exception);
        }
    }

    static int catalogGrid() {
        // The value is clamped on read as well, because a loaded file may hold any integer.
        return ShopCatalogBrowse.clampGrid(settings.catalogGrid);
    }

    static void setCatalogGrid(int grid) {
        // The clamped value is what gets stored and saved, so the file never keeps an out-of-range
        // grid set through this method.
        settings.catalogGrid = ShopCatalogBrowse.clampGrid(grid);
        try {
            // The directory is created so that the first save succeeds.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(settings, writer);
            }
        } catch (IOException exception) {
            SanctuaryMod.LOGGER.warn("[{}] Could not save shop options.", "Sanctuary", exception);
        }
    }

    private static final class Settings {
        int catalogGrid = ShopCatalogBrowse.DEFAULT_GRID;
    }
}
