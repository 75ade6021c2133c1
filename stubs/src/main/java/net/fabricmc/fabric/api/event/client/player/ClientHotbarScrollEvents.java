// Stand-in for Fabric API's ClientHotbarScrollEvents: asked before the mouse wheel scrolls the hotbar.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.entity.player.Inventory;

public final class ClientHotbarScrollEvents {
    /** False from any listener cancels the scroll. */
    public static final Event<Allow> ALLOW = EventFactory.createArrayBacked(Allow.class,
            listeners -> (inventory, selectedSlot, scrollDirection, horizontalAmount, verticalAmount) -> {
                for (Allow listener : listeners) {
                    if (!listener.allowScroll(inventory, selectedSlot, scrollDirection, horizontalAmount, verticalAmount)) {
                        return false;
                    }
                }
                return true;
            });

    private ClientHotbarScrollEvents() {
    }

    @FunctionalInterface
    public interface Allow {
        boolean allowScroll(Inventory inventory, int selectedSlot, int scrollDirection, double horizontalAmount,
                double verticalAmount);
    }
}
