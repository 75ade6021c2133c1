/*
 * Orders aggregated entries for display by normalized name, or by total count in either direction
 * with the name as tie-break. next cycles the modes in declaration order, and order returns a
 * sorted immutable copy.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public enum StorageTerminalSort {
    ALPHABETICAL("alphabetical"),
    COUNT_ASCENDING("count_ascending"),
    COUNT_DESCENDING("count_descending");

    private final String translationSuffix;

    StorageTerminalSort(String translationSuffix) {
        this.translationSuffix = translationSuffix;
    }

    public String translationSuffix() {
        return translationSuffix;
    }

    public StorageTerminalSort next() {
        StorageTerminalSort[] values = values();
        // Wraps around: COUNT_DESCENDING is followed by ALPHABETICAL.
        return values[(ordinal() + 1) % values.length];
    }

    public List<StorageTerminalInventory.Entry> order(List<StorageTerminalInventory.Entry> entries) {
        List<StorageTerminalInventory.Entry> ordered = new ArrayList<>(entries);
        ordered.sort(comparator());
        return List.copyOf(ordered);
    }

    private Comparator<StorageTerminalInventory.Entry> comparator() {
        Comparator<StorageTerminalInventory.Entry> alphabetical = Comparator
                .comparing((StorageTerminalInventory.Entry entry) -> alphabeticalName(entry.stack()))
                .thenComparing(entry -> itemId(entry.stack()));
        return switch (this) {
            case ALPHABETICAL -> alphabetical;
            case COUNT_ASCENDING -> Comparator.comparingInt(StorageTerminalInventory.Entry::total).thenComparing(alphabetical);
            // reversed applies only to the count comparator, so equal totals still fall back to
            // ascending alphabetical order.
            case COUNT_DESCENDING -> Comparator.comparingInt(StorageTerminalInventory.Entry::total).reversed().thenComparing(alphabetical);
        };
    }

    private static String alphabeticalName(ItemStack stack) {
        return StorageTerminalSearch.normalize(stack.getHoverName().getString());
    }

    private static String itemId(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An item with no registry key sorts with an empty id, ahead of any named id.
        return id == null ? "" : id.toString();
    }
}
