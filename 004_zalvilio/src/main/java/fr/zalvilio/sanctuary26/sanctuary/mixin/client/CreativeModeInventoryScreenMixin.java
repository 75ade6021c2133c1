/*
 * Keeps the creative inventory screen working with a player menu that has slots beyond the vanilla
 * ones. Two list-size calls are capped at 46, so tab selection and slot clicks only walk the
 * vanilla menu slots. After each tab selection, any wrapped slot whose target is a locked player
 * inventory slot is moved off-screen.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventoryClient;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps creative overflow rows hidden and disabled. Vanilla menu slots stop at index 45.
 */
@Mixin(CreativeModeInventoryScreen.class)
abstract class CreativeModeInventoryScreenMixin {
    /**
     * 46 entries cover menu indices 0 to 45; anything after them counts as overflow.
     */
    @Unique private static final int VANILLA_CREATIVE_MENU_SLOT_COUNT = 46;
    @Unique private static final int HIDDEN_SLOT = -10000;

    @Redirect(method = "selectTab", at = @At(value = "INVOKE", target = "Lnet/minecraft/core/NonNullList;size()I"))
    private int sanctuary$excludeOverflowFromCreativeTab(NonNullList<?> slots) {
        // Example: a 64-slot list reports 46, while a 40-slot list still reports 40.
        return Math.min(slots.size(), VANILLA_CREATIVE_MENU_SLOT_COUNT);
    }

    @Redirect(method = "slotClicked", at = @At(value = "INVOKE", target = "Lnet/minecraft/core/NonNullList;size()I"))
    private int sanctuary$excludeOverflowFromCreativeTrash(NonNullList<?> slots) {
        return Math.min(slots.size(), VANILLA_CREATIVE_MENU_SLOT_COUNT);
    }

    /**
     * Runs at the end of tab selection, so these off-screen positions are the last ones written
     * during the call.
     */
    @Inject(method = "selectTab", at = @At("TAIL"))
    private void sanctuary$hideLockedCreativeRows(CreativeModeTab tab, CallbackInfo callbackInfo) {
        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
        for (Slot slot : screen.getMenu().slots) {
            if (slot instanceof CreativeSlotWrapperAccessor wrapper) {
                Slot targetSlot = wrapper.sanctuary$targetSlot();
                // Only slots backed by the player inventory are checked, and the lock test uses
                // the index within that container, not the menu index.
                if (targetSlot.container instanceof Inventory && SanctuaryInventoryClient.lockedVanillaSlot(targetSlot.getContainerSlot())) {
                    SlotPositionAccessor position = (SlotPositionAccessor) slot;
                    position.sanctuary$setX(HIDDEN_SLOT);
                    position.sanctuary$setY(HIDDEN_SLOT);
                }
            }
        }
    }
}
