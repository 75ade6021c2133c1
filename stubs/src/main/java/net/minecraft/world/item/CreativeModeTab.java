// Stand-in for Minecraft 26.1.2's CreativeModeTab: a titled tab; the stand-in never runs its item generator.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public static Builder builder(Row row, int column) {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item.asItem()));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        /** Icons and item generators are never run by the stand-in: accepted and ignored. */
        public Builder icon(Supplier<ItemStack> iconGenerator) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName);
        }
    }
}
