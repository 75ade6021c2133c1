// Stand-in for Minecraft 26.1.2's ContainerHelper: slot helpers over a list of stacks, and their saving.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private record SlotStack(int slot, ItemStack stack) {
        /**
         * Here Slot is an int and the stack is nested under "item", while the game stores Slot as
         * a byte beside the stack's own fields.
         */
        static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(SlotStack::stack)).apply(instance, SlotStack::new));
    }

    private ContainerHelper() {
    }

    /** Writes the non-empty stacks under "Items", each with its slot. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        List<SlotStack> stored = new ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                stored.add(new SlotStack(slot, items.get(slot)));
            }
        }
        output.store("Items", SlotStack.CODEC.listOf(), stored);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", SlotStack.CODEC.listOf()).ifPresent(stored -> stored.stream()
                .filter(entry -> entry.slot() >= 0 && entry.slot() < items.size())
                .forEach(entry -> items.set(entry.slot(), entry.stack())));
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }
}
