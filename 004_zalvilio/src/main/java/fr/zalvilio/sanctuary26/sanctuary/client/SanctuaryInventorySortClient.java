package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventorySort;
import fr.zalvilio.sanctuary26.sanctuary.mixin.client.AbstractContainerScreenAccessor;
import fr.zalvilio.sanctuary26.sanctuary.network.SortInventoryPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.Slot;

/** Client-side gate for sorting requests. */
public final class SanctuaryInventorySortClient {
    private SanctuaryInventorySortClient() {
    }

    /** Uses the screen's hovered slot; ignored while a text field has focus. */
    public static boolean requestFromKeyboard(Minecraft client) {
        if (client.gui.screen() != null && client.gui.screen().getFocused() instanceof EditBox) {
            return false;
        }
        return request(client, null);
    }

    /** Sorts using the screen's hovered slot. */
    public static boolean request(Minecraft client) {
        return request(client, null);
    }

    /**
     * Sends a sort request for the open container screen. A non-null hovered
     * slot takes the place of the screen's own hovered slot.
     */
    public static boolean request(Minecraft client, Slot hoveredSlot) {
        // Creative inventory screens are excluded. Nothing is sent when the server cannot receive
        // the payload.
        if (client.player == null
                || client.level == null
                || !(client.gui.screen() instanceof AbstractContainerScreen<?> screen)
                || screen instanceof CreativeModeInventoryScreen
                || !ClientPlayNetworking.canSend(SortInventoryPayload.ID)) {
            return false;
        }

        // Over a container slot, sort that container; over player inventory
        // slots, sort the player inventory.
        boolean container = resolveContainerTarget(screen, hoveredSlot);

        // The click sound plays only when a request is actually sent.
        AbstractWidget.playButtonClickSound(client.getSoundManager());
        ClientPlayNetworking.send(new SortInventoryPayload(container));
        return true;
    }

    private static boolean resolveContainerTarget(AbstractContainerScreen<?> screen, Slot explicitHoveredSlot) {
        // In the player inventory screen the target is always the player inventory.
        if (screen instanceof InventoryScreen) {
            return false;
        }
        Slot slot = explicitHoveredSlot != null
                ? explicitHoveredSlot
                : ((AbstractContainerScreenAccessor) screen).sanctuary$getHoveredSlot();
        // Hovering a player inventory slot selects the player inventory, even inside a storage
        // menu.
        if (slot != null) {
            return SanctuaryInventorySort.isSortableStorageMenu(screen.getMenu())
                    && !SanctuaryInventorySort.isPlayerInventorySlot(slot);
        }
        // With no hovered slot, the container is sorted whenever the menu is a sortable storage
        // menu.
        return SanctuaryInventorySort.isSortableStorageMenu(screen.getMenu());
    }

}
