/*
 * Reads, clears and rewrites the item stacks a Backroom transfer touches, tagging each with a
 * location key and index so the same slot can be found again later. snapshot lists the non-empty
 * stacks from the main inventory, 18 overflow slots, the companion egg and the cape. The other
 * public methods act on such lists: parcel copies the stacks for delivery, clearMatching and
 * captureAll empty slots, and settleCarriedLosses strips the loss marker. The private get and set
 * helpers route each key to its accessor, so snapshot, get and set must use the same four keys.
 */
package fr.zalvilio.sanctuary26.sanctuary.backroom;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Capture surface for the Backroom gateway: the player inventory, the
 * overflow slots, the companion egg and the equipped cape.
 */
public final class BackroomInventory {
    /**
     * Location keys stored in each EntrySlot. get and set switch on these exact strings; an
     * unknown key reads as empty and writes nothing.
     */
    private static final String INVENTORY = "inventory";
    private static final String OVERFLOW = "overflow";
    private static final String EGG = "companion_egg";
    private static final String CAPE = "cape";

    private BackroomInventory() {
    }

    /**
     * Walks the locations in a fixed order: inventory, overflow 0 to 17, egg, then cape. add drops
     * null and empty stacks, so an empty player yields an empty list.
     */
    public static List<BackroomData.EntrySlot> snapshot(ServerPlayer player) {
        ArrayList<BackroomData.EntrySlot> result = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            add(result, INVENTORY, slot, inventory.getItem(slot));
        }
        for (int slot = 0; slot < 18; slot++) {
            add(result, OVERFLOW, slot, SanctuaryInventoryCapacity.overflowItem(player, slot));
        }
        add(result, EGG, 0, SanctuaryInventoryCapacity.companionEgg(player));
        add(result, CAPE, 0, SanctuaryInventoryCapacity.equippedCape(player));
        return result;
    }

    /**
     * Copies each stack so the parcel does not share objects with the player's slots. Empty stacks
     * are skipped, and toList returns an unmodifiable list.
     */
    public static List<ItemStack> parcel(List<BackroomData.EntrySlot> slots) {
        return slots.stream()
                .map(BackroomData.EntrySlot::item)
                .filter(stack -> !stack.isEmpty())
                .map(ItemStack::copy)
                .toList();
    }

    /**
     * Clears a slot only while its current stack still matches the snapshot by item, count and
     * components, so anything changed since the snapshot stays put. Both stores are marked changed
     * even if nothing was cleared.
     */
    public static void clearMatching(ServerPlayer player, List<BackroomData.EntrySlot> slots) {
        for (BackroomData.EntrySlot slot : slots) {
            ItemStack current = get(player, slot);
            if (ItemStack.matches(current, slot.item())) set(player, slot, ItemStack.EMPTY);
        }
        player.getInventory().setChanged();
        SanctuaryInventoryCapacity.markOverflowChanged(player);
    }

    /**
     * A slot is emptied and counted only when BackroomData.capture returns a non-empty result, so
     * the return value counts slots, not items.
     */
    public static int captureAll(ServerPlayer player, String cause) {
        BackroomData data = BackroomData.get(player.level().getServer());
        long now = player.level().getGameTime();
        int captured = 0;
        for (BackroomData.EntrySlot slot : snapshot(player)) {
            if (data.capture(slot.item(), player.getUUID(), cause, now).isEmpty()) continue;
            set(player, slot, ItemStack.EMPTY);
            captured++;
        }
        player.getInventory().setChanged();
        SanctuaryInventoryCapacity.markOverflowChanged(player);
        return captured;
    }

    /**
     * Re-reads each slot through get, removes the loss component, settles that UUID and writes the
     * stack back. Slots without the component are skipped.
     */
    public static int settleCarriedLosses(ServerPlayer player) {
        BackroomData data = BackroomData.get(player.level().getServer());
        int settled = 0;
        for (BackroomData.EntrySlot slot : snapshot(player)) {
            ItemStack item = get(player, slot);
            UUID id = item.get(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT);
            if (id == null) continue;
            item.remove(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT);
            data.settle(id);
            set(player, slot, item);
            settled++;
        }
        return settled;
    }

    private static void add(
            List<BackroomData.EntrySlot> target,
            String location,
            int index,
            ItemStack stack
    ) {
        if (stack != null && !stack.isEmpty()) target.add(new BackroomData.EntrySlot(location, index, stack));
    }

    private static ItemStack get(ServerPlayer player, BackroomData.EntrySlot slot) {
        return switch (slot.location()) {
            // Out-of-range inventory indexes read as empty instead of throwing.
            case INVENTORY -> slot.index() >= 0 && slot.index() < player.getInventory().getContainerSize()
                    ? player.getInventory().getItem(slot.index()) : ItemStack.EMPTY;
            case OVERFLOW -> SanctuaryInventoryCapacity.overflowItem(player, slot.index());
            case EGG -> SanctuaryInventoryCapacity.companionEgg(player);
            case CAPE -> SanctuaryInventoryCapacity.equippedCape(player);
            default -> ItemStack.EMPTY;
        };
    }

    private static void set(ServerPlayer player, BackroomData.EntrySlot slot, ItemStack stack) {
        switch (slot.location()) {
            case INVENTORY -> {
                // Same range check as get, so a stale stored index writes nothing.
                if (slot.index() >= 0 && slot.index() < player.getInventory().getContainerSize())
                    player.getInventory().setItem(slot.index(), stack);
            }
            case OVERFLOW -> SanctuaryInventoryCapacity.setOverflowItem(player, slot.index(), stack);
            case EGG -> SanctuaryInventoryCapacity.setCompanionEgg(player, stack);
            case CAPE -> SanctuaryInventoryCapacity.setEquippedCape(player, stack);
            default -> { }
        }
    }
}
