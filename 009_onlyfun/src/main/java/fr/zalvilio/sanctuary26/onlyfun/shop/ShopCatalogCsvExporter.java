/*
 * Writes the current generated shop offers out as a CSV in the catalogue's own column layout, so
 * the file can be edited and read back by ShopCatalogCsv. register does nothing unless the system
 * property holds a path; otherwise export runs on each SERVER_STARTED event.
 */
package fr.zalvilio.sanctuary26.onlyfun.shop;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.SpawnEggItem;

public final class ShopCatalogCsvExporter {
    public static final String EXPORT_PROPERTY = "onlyfun.shop.exportCsv";

    private ShopCatalogCsvExporter() {
    }

    public static void register() {
        String configuredPath = System.getProperty(EXPORT_PROPERTY, "").trim();
        if (configuredPath.isEmpty()) {
            return;
        }
        // Resolved at registration, so a relative path is taken against the working directory at
        // that moment.
        Path output = Path.of(configuredPath).toAbsolutePath().normalize();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> export(output));
    }

    private static void export(Path output) {
        List<String> lines = new ArrayList<>();
        lines.add("enabled,type,item_id,quantity,ruby_price,sapphire_price,notes");
        // Only enabled offers come out of generateOffers, so every row is written as TRUE, and
        // disabled rows and notes from the source CSV are not reproduced.
        for (ShopOffer offer : OnlyFunShopCatalog.generateOffers()) {
            String type = offer.item() instanceof SpawnEggItem
                    ? "SPAWN_EGG"
                    : offer.item() instanceof BlockItem ? "BLOCK" : "ITEM";
            lines.add(String.join(",",
                    "TRUE",
                    type,
                    csv(offer.itemId()),
                    Integer.toString(offer.count()),
                    Integer.toString(offer.rubyPrice()),
                    Integer.toString(offer.sapphireCost()),
                    ""));
        }
        try {
            Path parent = output.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // CREATE together with TRUNCATE_EXISTING replaces any existing file at the path.
            Files.write(
                    output,
                    lines,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE);
            // Subtracting one leaves the header out of the reported count.
            OnlyFunMod.LOGGER.info("[{}] Exported {} editable Shop offers to {}.",
                    "Only Fun", lines.size() - 1, output);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to export the Shop CSV to " + output, exception);
        }
    }

    /**
     * Quotes a value only when it holds a comma, quote or line break, and doubles inner quotes:
     * a"b becomes "a""b", which parseLine reads back as a"b.
     */
    private static String csv(String value) {
        if (!value.contains(",") && !value.contains("\"") && !value.contains("\n") && !value.contains("\r")) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
