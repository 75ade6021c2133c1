/*
 * Changes which slots the recipe viewer may pull ingredients from during a recipe transfer. The
 * original slot list is trimmed to the player inventory rows the client has unlocked. For extended
 * inventory menus, the unlocked overflow slots are then appended. The result is returned as a new
 * unmodifiable list.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventoryClient;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryExtendedInventoryMenu;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.library.transfer.BasicRecipeTransferInfo;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BasicRecipeTransferInfo.class, remap = false)
abstract class JeiRecipeTransferInfoMixin {

    @Inject(method = "getInventorySlots", at = @At("RETURN"), cancellable = true, remap = false)
    private void sanctuary$includeExtendedRows(AbstractContainerMenu container, Object recipe,
            CallbackInfoReturnable<List<Slot>> cir) {
        // Copies into an ArrayList because the list is edited in place by removeIf and add below.
        List<Slot> slots = new ArrayList<>(cir.getReturnValue());
        int unlockedRows = SanctuaryInventoryClient.unlockedRows();
        // The first four unlocked rows map to vanilla inventory slots, nine per row. For example,
        // 2 unlocked rows give 18, and 6 rows are capped at 4 × 9 = 36.
        int unlockedVanillaSlots = Math.min(unlockedRows, 4) * 9;

        // Drops player-inventory slots whose container index is at or past the unlocked limit;
        // slots of other containers are kept.
        slots.removeIf(slot -> slot.container instanceof Inventory && slot.getContainerSlot() >= unlockedVanillaSlots);
        if (container instanceof SanctuaryExtendedInventoryMenu extended) {
            // Called before the overflow bounds are read, so the start and end indices refer to
            // slots that exist in the menu.
            extended.sanctuary$ensureExtendedInventory();
            // Rows beyond the fourth open overflow slots. For example, 6 unlocked rows give (6 −
            // 4) × 9 = 18, and 3 rows clamp to 0, which adds nothing.
            int usableOverflow = Math.max(0, unlockedRows - 4) * 9;
            int end = Math.min(extended.sanctuary$overflowEnd(),
                    extended.sanctuary$overflowStart() + usableOverflow);
            for (int index = extended.sanctuary$overflowStart(); index < end; index++) {
                Slot slot = container.slots.get(index);
                // Skips slots the original list already held, so none is listed twice.
                if (!slots.contains(slot)) {
                    slots.add(slot);
                }
            }
        }
        cir.setReturnValue(List.copyOf(slots));
    }

}
