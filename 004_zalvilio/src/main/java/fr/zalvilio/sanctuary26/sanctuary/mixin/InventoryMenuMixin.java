/*
 * After the player's own inventory menu is built, appends the companion egg slot and the cape
 * slot. Each ensure call first adds the overflow rows, so the order is overflow rows, egg slot,
 * then cape slot. The cast works because AbstractContainerMenuMixin adds
 * SanctuaryExtendedInventoryMenu to every menu.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryExtendedInventoryMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
abstract class InventoryMenuMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void sanctuary$appendOverflowRows(
        Inventory inventory, boolean active, Player owner, CallbackInfo callbackInfo) {
        ((SanctuaryExtendedInventoryMenu) this).sanctuary$ensureCompanionEggSlot(owner);
        ((SanctuaryExtendedInventoryMenu) this).sanctuary$ensureCapeSlot(owner);
    }
}
