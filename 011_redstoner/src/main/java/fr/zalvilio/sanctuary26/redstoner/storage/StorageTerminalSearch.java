/*
 * Filters aggregated entries by a free-text query. Both the query and each stack's names are
 * normalized to lowercase alphanumeric words separated by single spaces. An entry matches only if
 * every query word appears as a substring of its text, which for shulker boxes also includes the
 * items inside.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public final class StorageTerminalSearch {
    private static final int SHULKER_SLOT_COUNT = 27;
    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern NON_ALPHANUMERIC = Pattern.compile("[^\\p{L}\\p{N}]+");

    private StorageTerminalSearch() {
    }

    /**
     * A blank or fully non-alphanumeric query normalizes to empty and returns every entry.
     */
    public static List<StorageTerminalInventory.Entry> filter(List<StorageTerminalInventory.Entry> entries, String query) {
        String normalizedQuery = normalize(query);
        if (normalizedQuery.isEmpty()) {
            return List.copyOf(entries);
        }

        // normalize collapses separator runs into one space and strips the ends, so splitting on a
        // single space yields no empty terms.
        String[] terms = normalizedQuery.split(" ");
        List<StorageTerminalInventory.Entry> matches = new ArrayList<>();
        for (StorageTerminalInventory.Entry entry : entries) {
            if (matches(entry.stack(), terms)) {
                matches.add(entry);
            }
        }
        return List.copyOf(matches);
    }

    /**
     * Decomposes accents, drops the combining marks, lowercases, and turns each non-letter,
     * non-digit run into a space: "Élytra_Wing" becomes "elytra wing".
     */
    static String normalize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String withoutMarks = COMBINING_MARKS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("");
        return NON_ALPHANUMERIC.matcher(withoutMarks.toLowerCase(Locale.ROOT)).replaceAll(" ").strip();
    }

    /**
     * The text is the hover name, registry id and description id, plus those of up to 27 non-empty
     * stacks for shulker boxes; terms are ANDed as substrings.
     */
    private static boolean matches(ItemStack stack, String[] terms) {
        StringBuilder searchable = new StringBuilder();
        appendSearchableText(searchable, stack);
        if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof ShulkerBoxBlock) {
            ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
            if (contents != null) {
                contents.nonEmptyItemCopyStream()
                        .limit(SHULKER_SLOT_COUNT)
                        .forEach(contained -> appendSearchableText(searchable, contained));
            }
        }

        String normalized = normalize(searchable.toString());
        for (String term : terms) {
            if (!normalized.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private static void appendSearchableText(StringBuilder searchable, ItemStack stack) {
        // The leading space keeps texts of separate stacks from running together into false
        // substring matches.
        searchable.append(' ').append(stack.getHoverName().getString());
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id != null) {
            searchable.append(' ').append(id);
        }
        searchable.append(' ').append(stack.getItem().getDescriptionId());
    }
}
