/*
 * Reads the bundled shop catalogue CSV from the classpath into an immutable map keyed by item id
 * string. load checks the header, then turns each non-blank row into an Entry through parseLine,
 * entry and positive. It throws IllegalStateException on the first bad row, duplicate id or empty
 * file rather than skipping anything. Entry later converts a row into a ShopOffer and checks its
 * declared type against a registry item.
 */
package fr.zalvilio.sanctuary26.onlyfun.shop;

import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

final class ShopCatalogCsv {
    static final String RESOURCE = "/data/onlyfun/shop/shop_catalog.csv";
    private static final List<String> HEADER = List.of(
            "enabled", "type", "item_id", "quantity", "ruby_price", "sapphire_price", "notes");

    private ShopCatalogCsv() {
    }

    static Map<String, Entry> load() {
        InputStream stream = ShopCatalogCsv.class.getResourceAsStream(RESOURCE);
        if (stream == null) {
            throw new IllegalStateException("Missing Shop catalogue resource: " + RESOURCE);
        }
        Map<String, Entry> entries = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String headerLine = reader.readLine();
            if (headerLine == null) {
                throw new IllegalStateException("Empty Shop catalogue: " + RESOURCE);
            }
            // Strip a UTF-8 byte order mark left by spreadsheet editors.
            if (headerLine.startsWith("\uFEFF")) {
                headerLine = headerLine.substring(1);
            }
            // The header is compared exactly after splitting, without trimming, so reordered,
            // renamed or space-padded column names are rejected.
            if (!parseLine(headerLine, 1).equals(HEADER)) {
                throw new IllegalStateException("Unexpected Shop CSV header in " + RESOURCE);
            }
            String line;
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                // Counting before the blank check keeps reported numbers equal to physical file
                // lines, blank ones included.
                lineNumber++;
                if (line.isBlank()) {
                    continue;
                }
                List<String> columns = parseLine(line, lineNumber);
                if (columns.size() != HEADER.size()) {
                    throw new IllegalStateException("Shop CSV line " + lineNumber
                            + " has " + columns.size() + " columns instead of " + HEADER.size());
                }
                Entry entry = entry(columns, lineNumber);
                if (entries.putIfAbsent(entry.itemId(), entry) != null) {
                    throw new IllegalStateException("Duplicate Shop CSV item at line "
                            + lineNumber + ": " + entry.itemId());
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read Shop catalogue " + RESOURCE, exception);
        }
        if (entries.isEmpty()) {
            throw new IllegalStateException("Shop catalogue contains no offers");
        }
        // Map.copyOf yields an unmodifiable map and does not keep the insertion order of the
        // LinkedHashMap.
        return Map.copyOf(entries);
    }

    private static Entry entry(List<String> columns, int lineNumber) {
        // Accepts TRUE or FALSE in any case and with surrounding spaces, so " true " means
        // enabled; anything else, including an empty cell, is an error.
        String enabledText = columns.get(0).trim().toUpperCase(Locale.ROOT);
        if (!enabledText.equals("TRUE") && !enabledText.equals("FALSE")) {
            throw new IllegalStateException("Invalid enabled flag at Shop CSV line " + lineNumber);
        }
        OfferType type;
        try {
            type = OfferType.valueOf(columns.get(1).trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new IllegalStateException("Invalid offer type at Shop CSV line " + lineNumber, exception);
        }
        // Only parsing is checked here; whether the id names a registered item is left to the
        // catalogue's registry walk.
        String itemId = columns.get(2).trim();
        if (Identifier.tryParse(itemId) == null) {
            throw new IllegalStateException("Invalid item identifier at Shop CSV line " + lineNumber + ": " + itemId);
        }
        return new Entry(
                enabledText.equals("TRUE"),
                type,
                itemId,
                positive(columns.get(3), "quantity", lineNumber),
                positive(columns.get(4), "ruby price", lineNumber),
                positive(columns.get(5), "sapphire price", lineNumber),
                columns.get(6));
    }

    /**
     * Requires a whole number above zero: " 3 " gives 3, while "0", "-2", "1.5" and values that
     * overflow int all raise the same error naming the field.
     */
    private static int positive(String value, String field, int lineNumber) {
        try {
            int parsed = Integer.parseInt(value.trim());
            if (parsed > 0) {
                return parsed;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalStateException("Invalid " + field + " at Shop CSV line " + lineNumber + ": " + value);
    }

    /**
     * Splits one line on commas and honours double-quoted fields. A field counts as quoted only if
     * its first character is a quote, so ab"c stays literal. Text after a closing quote is
     * appended unquoted, so "a"b reads as ab. A trailing comma adds an empty final column.
     */
    private static List<String> parseLine(String line, int lineNumber) {
        List<String> columns = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int index = 0; index < line.length(); index++) {
            char character = line.charAt(index);
            if (quoted) {
                if (character == '"') {
                    // A doubled quote inside a quoted field is a literal quote.
                    if (index + 1 < line.length() && line.charAt(index + 1) == '"') {
                        current.append('"');
                        index++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(character);
                }
            } else if (character == ',') {
                columns.add(current.toString());
                current.setLength(0);
            } else if (character == '"' && current.isEmpty()) {
                quoted = true;
            } else {
                current.append(character);
            }
        }
        // Since load reads line by line, a quoted field that spans lines always ends here as an
        // unclosed quote.
        if (quoted) {
            throw new IllegalStateException("Unclosed quote at Shop CSV line " + lineNumber);
        }
        // The last field is always added, so n commas give n+1 columns and an empty string gives
        // one empty column.
        columns.add(current.toString());
        return columns;
    }

    enum OfferType {
        BLOCK,
        ITEM,
        SPAWN_EGG
    }

    record Entry(
            boolean enabled,
            OfferType type,
            String itemId,
            int quantity,
            int rubyPrice,
            int sapphirePrice,
            String notes
    ) {
        /**
         * The notes column and enabled flag are not carried into the offer.
         */
        ShopOffer offer() {
            return new ShopOffer(itemId, quantity, rubyPrice, sapphirePrice);
        }

        void requireCompatibleType(Item item) {
            // SpawnEggItem is tested before BlockItem and anything else counts as ITEM; the
            // exporter derives its type column in the same order.
            OfferType actual = item instanceof SpawnEggItem
                    ? OfferType.SPAWN_EGG
                    : item instanceof BlockItem ? OfferType.BLOCK : OfferType.ITEM;
            if (actual != type) {
                throw new IllegalStateException("Shop CSV type mismatch for " + itemId
                        + ": configured=" + type + ", registry=" + actual);
            }
        }
    }
}
