/*
 * Caps a server player's vanilla inventory to a number of unlocked slots and sends whatever does
 * not fit to an overflow store. For server players, free-slot and stacking lookups are answered
 * here and vanilla's own search never runs; other players fall through to vanilla. When add ends
 * with slot -1 and items are left over, SanctuaryInventoryCapacity.storeOverflow takes them.
 * placeItemBackInInventory also tries that store before it drops a stack.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
abstract class InventoryMixin {
    /**
     * The inventory's owner, tested against ServerPlayer so that the slot limits apply only on the
     * server.
     */
    @Shadow
    public Player player;

    @Shadow
    public abstract ItemStack getItem(int slot);

    @Shadow
    public abstract int getSelectedSlot();

    /**
     * Returns the first empty slot in 0..limit-1, or -1. With a limit of 9 and slots 0-8 full, the
     * result is -1 even if slot 20 is empty.
     */
    @Inject(method = "getFreeSlot", at = @At("HEAD"), cancellable = true)
    private void sanctuary$limitFreeSlot(CallbackInfoReturnable<Integer> cir) {
        // No return value is set here, so vanilla's full search runs for non-server players.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        int limit = SanctuaryInventoryCapacity.unlockedVanillaSlots(serverPlayer);
        for (int slot = 0; slot < limit; slot++) {
            if (getItem(slot).isEmpty()) {
                cir.setReturnValue(slot);
                return;
            }
        }
        cir.setReturnValue(-1);
    }

    /**
     * Search order is the selected slot, then the offhand, then the unlocked slots in ascending
     * order. The first stack with the same item and components that is below its max size wins.
     */
    @Inject(method = "getSlotWithRemainingSpace", at = @At("HEAD"), cancellable = true)
    private void sanctuary$limitStacking(ItemStack offered, CallbackInfoReturnable<Integer> cir) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        int selected = getSelectedSlot();
        // The selected slot and the offhand are tried before the limit is read, so neither is
        // checked against it.
        if (hasSpace(getItem(selected), offered)) {
            cir.setReturnValue(selected);
            return;
        }
        // Slot 40 is the offhand.
        if (hasSpace(getItem(40), offered)) {
            cir.setReturnValue(40);
            return;
        }
        int limit = SanctuaryInventoryCapacity.unlockedVanillaSlots(serverPlayer);
        for (int slot = 0; slot < limit; slot++) {
            if (hasSpace(getItem(slot), offered)) {
                cir.setReturnValue(slot);
                return;
            }
        }
        cir.setReturnValue(-1);
    }

    /**
     * Slot -1 means any slot. A non-empty offered stack means vanilla left items behind.
     * storeOverflow sits to the left of the OR, so it runs even when vanilla already returned
     * true. The result is true if either part succeeded.
     */
    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"), cancellable = true)
    private void sanctuary$storeOverflow(int slot, ItemStack offered, CallbackInfoReturnable<Boolean> cir) {
        if (slot == -1 && player instanceof ServerPlayer serverPlayer && !offered.isEmpty()) {
            cir.setReturnValue(SanctuaryInventoryCapacity.storeOverflow(serverPlayer, offered) || cir.getReturnValue());
        }
    }

    @Inject(
        method = "placeItemBackInInventory(Lnet/minecraft/world/item/ItemStack;Z)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Player;drop(Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/entity/item/ItemEntity;"
        ),
        cancellable = true
    )
    private void sanctuary$returnToOverflowBeforeDropping(ItemStack stack, boolean notifyClient, CallbackInfo ci) {
        if (player instanceof ServerPlayer serverPlayer) {
            SanctuaryInventoryCapacity.storeOverflow(serverPlayer, stack);
            // If the overflow store leaves the stack empty, the drop is cancelled; any remainder
            // still goes through vanilla's drop.
            if (stack.isEmpty()) {
                ci.cancel();
            }
        }
    }

    /**
     * Empty slots never count, so only existing stacks are merged into. A stored stack of 63 with
     * a max of 64 still has space.
     */
    private static boolean hasSpace(ItemStack stored, ItemStack offered) {
        return !stored.isEmpty()
            && ItemStack.isSameItemSameComponents(stored, offered)
            && stored.getCount() < stored.getMaxStackSize();
    }
}
