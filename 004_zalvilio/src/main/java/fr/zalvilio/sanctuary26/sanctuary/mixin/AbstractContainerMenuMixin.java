/*
 * Adds a hidden block of overflow slots to container menus, after the player's 36 standard
 * inventory slots, and reroutes shift-click moves so stacks can pass between those rows and the
 * hotbar. The addStandardInventorySlots hook records where the player inventory sits and which
 * Inventory owns it. ensureExtendedInventory later appends the overflow slots, and it runs at the
 * latest when the first slot listener is attached. The moveItemStackTo hook widens or narrows
 * target ranges. The strictMoveRange flag is set around each nested call so the hook does not
 * rework the moves it starts itself.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeSlot;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionEggSlot;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryExtendedInventoryMenu;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryTransfer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowSlot;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerMenu.class)
abstract class AbstractContainerMenuMixin implements SanctuaryExtendedInventoryMenu {
    /**
     * Index of the first standard player inventory slot, or -1 until recordPlayerInventory runs;
     * the matching end field is exclusive.
     */
    @Unique
    private int sanctuary$playerInventoryStart = -1;

    @Unique
    private int sanctuary$playerInventoryEnd = -1;

    /**
     * Overflow range in slots, start inclusive and end exclusive; both stay -1 until
     * ensureExtendedInventory appends the overflow slots.
     */
    @Unique
    private int sanctuary$overflowStart = -1;

    @Unique
    private int sanctuary$overflowEnd = -1;

    /**
     * Inventory whose player owns the overflow. A non-null value also means the player range is
     * already recorded, so later addStandardInventorySlots calls are ignored.
     */
    @Unique
    private Inventory sanctuary$pendingInventory;

    /**
     * True while this mixin runs its own nested moveItemStackTo call, so the HEAD hook lets that
     * call through unchanged instead of rewriting its range again.
     */
    @Unique
    private boolean sanctuary$strictMoveRange;

    /**
     * Guard so a menu gets at most one companion egg slot; the cape flag below does the same for
     * the cape slot.
     */
    @Unique
    private boolean sanctuary$companionEggSlotAdded;

    @Unique
    private boolean sanctuary$capeSlotAdded;

    @Shadow
    @Final
    public NonNullList<Slot> slots;

    @Shadow
    protected abstract boolean moveItemStackTo(
        ItemStack itemStack, int slotMin, int slotMax, boolean reverse);

    @Shadow
    protected abstract Slot addSlot(Slot slot);

    @Inject(method = "addStandardInventorySlots", at = @At("RETURN"))
    private void sanctuary$appendStandardOverflow(Container container, int left, int top,
        CallbackInfo callbackInfo) {
        // Only the first Inventory-backed call is recorded; other containers and repeat calls
        // leave the ranges alone.
        if (!(container instanceof Inventory inventory)
            || sanctuary$pendingInventory != null) {
            return;
        }
        // The standard player inventory is the last 36 slots just added.
        int end = this.slots.size();
        // Example: a menu with 27 chest slots has 63 slots after this call, so the player range
        // becomes 27 to 63.
        sanctuary$recordPlayerInventory(inventory, end - 36, end);
    }

    @Inject(method = "addSlotListener", at = @At("HEAD"))
    private void sanctuary$ensureBeforeMenuSynchronization(ContainerListener listener,
        CallbackInfo callbackInfo) {
        // Appends the overflow slots before the listener is registered, so the first
        // synchronisation of the menu already includes them.
        sanctuary$ensureExtendedInventory();
    }

    @Inject(
        method = "moveItemStackTo", at = @At("HEAD"), cancellable = true)
    private void sanctuary$extendVanillaPlayerTarget(
        ItemStack stack, int startIndex, int endExclusive, boolean reverse,
        CallbackInfoReturnable<Boolean> callback) {
        // Nested calls made by this mixin, and menus without overflow slots, keep the vanilla
        // behaviour.
        if (sanctuary$strictMoveRange || !sanctuary$hasExtendedInventory()) {
            return;
        }
        int playerStart = sanctuary$playerInventoryStart;
        int playerEnd = sanctuary$playerInventoryEnd;
        // Compares by object identity, so this is true only when the stack being moved is the live
        // stack held by an overflow slot.
        boolean sourceOverflow = sanctuary$rangeContainsStackIdentity(
            stack, sanctuary$overflowStart, sanctuary$overflowEnd);
        // A stack coming from overflow and aimed at the whole player range is sent only to the
        // range from hotbarStart(playerEnd) to playerEnd.
        if (sourceOverflow && SanctuaryInventoryTransfer.isFullPlayerRange(
            startIndex, endExclusive, playerStart, playerEnd)) {
            sanctuary$strictMoveRange = true;
            try {
                callback.setReturnValue(moveItemStackTo(
                    stack,
                    SanctuaryInventoryTransfer.hotbarStart(playerEnd),
                    playerEnd,
                    reverse));
            } finally {
                sanctuary$strictMoveRange = false;
            }
            return;
        }
        // A request that already spans player start to overflow end counts as extended; any other
        // range goes through shouldAppendOverflow to decide whether overflow is added.
        boolean alreadyExtended = startIndex == playerStart
            && endExclusive == sanctuary$overflowEnd;
        if (!alreadyExtended && !SanctuaryInventoryTransfer.shouldAppendOverflow(
            startIndex, endExclusive, playerStart, playerEnd, sanctuary$overflowEnd)) {
            return;
        }
        sanctuary$strictMoveRange = true;
        boolean moved;
        try {
            // The first pass never reaches past playerEnd. Example: a request for 27 to 63 with
            // overflow 63 to 90 fills 27 to 63 first, then sends the remainder to 63 to 90 in
            // forward order.
            int vanillaEnd = alreadyExtended ? playerEnd : Math.min(endExclusive, playerEnd);
            moved = this.moveItemStackTo(stack, startIndex, vanillaEnd, reverse);
            // Skipped when the stack came from overflow, so a stack is never moved back into the
            // overflow rows.
            if (!stack.isEmpty() && !sourceOverflow) {
                moved |= this.moveItemStackTo(stack, sanctuary$overflowStart,
                    sanctuary$overflowEnd, false);
            }
        } finally {
            sanctuary$strictMoveRange = false;
        }
        // True if either pass moved anything.
        callback.setReturnValue(moved);
    }

    @Redirect(
        method = "doClick",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/inventory/AbstractContainerMenu;quickMoveStack(Lnet/minecraft/world/entity/player/Player;I)Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack sanctuary$quickMoveAcrossEveryRow(
        AbstractContainerMenu menu, Player player, int index) {
        // Indices outside the slot list, and menus without overflow, keep the vanilla
        // quickMoveStack.
        if (!sanctuary$hasExtendedInventory() || index < 0 || index >= this.slots.size()) {
            return menu.quickMoveStack(player, index);
        }
        Slot source = this.slots.get(index);
        if (sanctuary$isOverflowIndex(index)) {
            return sanctuary$moveOverflowStack(menu, player, index, source);
        }
        ItemStack moved = menu.quickMoveStack(player, index);
        // When the menu's own quickMoveStack moved nothing out of a hotbar slot that still holds
        // items, the stack is tried in the overflow rows instead.
        if (moved.isEmpty() && sanctuary$isHotbarIndex(index) && source.hasItem()) {
            return sanctuary$moveVanillaSourceIntoOverflow(player, source);
        }
        return moved;
    }

    @Unique
    private ItemStack sanctuary$moveOverflowStack(
        AbstractContainerMenu menu, Player player, int index, Slot source) {
        if (!source.hasItem() || !source.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        // The copy is what gets reported back to doClick; the count taken before the move shows
        // whether the menu's own quickMoveStack did anything.
        ItemStack original = source.getItem().copy();
        int before = source.getItem().getCount();
        ItemStack specializedMove = menu.quickMoveStack(player, index);
        // An unchanged count means the menu's quickMoveStack left the overflow slot alone, so the
        // fallback moves the stack into the hotbar range only.
        if (source.hasItem() && source.getItem().getCount() == before) {
            sanctuary$strictMoveRange = true;
            boolean moved;
            try {
                moved = this.moveItemStackTo(
                    source.getItem(),
                    SanctuaryInventoryTransfer.hotbarStart(sanctuary$playerInventoryEnd),
                    sanctuary$playerInventoryEnd,
                    false);
            } finally {
                sanctuary$strictMoveRange = false;
            }
            return sanctuary$finishQuickMove(player, source, original, before, moved);
        }
        // Returns the menu's result, or the original copy when the slot changed but the menu
        // returned empty.
        return specializedMove.isEmpty() ? original : specializedMove;
    }

    @Unique
    private ItemStack sanctuary$moveVanillaSourceIntoOverflow(Player player, Slot source) {
        ItemStack original = source.getItem().copy();
        int before = source.getItem().getCount();
        sanctuary$strictMoveRange = true;
        boolean moved;
        try {
            moved = this.moveItemStackTo(
                source.getItem(),
                sanctuary$overflowStart,
                sanctuary$overflowEnd,
                false);
        } finally {
            sanctuary$strictMoveRange = false;
        }
        return sanctuary$finishQuickMove(player, source, original, before, moved);
    }

    @Unique
    private static ItemStack sanctuary$finishQuickMove(
        Player player, Slot source, ItemStack original, int before, boolean moved) {
        ItemStack remaining = source.getItem();
        // A move only counts if the source slot's count dropped; otherwise EMPTY is returned.
        if (!moved || remaining.getCount() == before) {
            return ItemStack.EMPTY;
        }
        // An emptied slot is cleared through setByPlayer; a partly moved slot is only marked
        // changed. Either way, onTake receives the remaining stack.
        if (remaining.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        source.onTake(player, remaining);
        return original;
    }

    @Unique
    private boolean sanctuary$isHotbarIndex(int index) {
        int hotbarStart = SanctuaryInventoryTransfer.hotbarStart(sanctuary$playerInventoryEnd);
        return index >= hotbarStart && index < sanctuary$playerInventoryEnd;
    }

    @Unique
    private boolean sanctuary$isOverflowIndex(int index) {
        return index >= sanctuary$overflowStart && index < sanctuary$overflowEnd;
    }

    @Unique
    private boolean sanctuary$rangeContainsStackIdentity(ItemStack stack, int start, int end) {
        // Clamps to the slot list, so an unset range of -1 to -1 checks nothing and a stale end
        // cannot index past the list.
        for (int index = Math.max(0, start); index < Math.min(end, this.slots.size()); index++) {
            if (this.slots.get(index).getItem() == stack) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sanctuary$ensureExtendedInventory() {
        // Runs once and only after a player inventory has been recorded.
        if (sanctuary$hasExtendedInventory() || sanctuary$pendingInventory == null) {
            return;
        }
        SanctuaryOverflowContainer overflow = SanctuaryOverflowAccess.of(
            sanctuary$pendingInventory.player);
        sanctuary$overflowStart = this.slots.size();
        // Each overflow container index becomes one menu slot at -10000, -10000, far from the
        // positions used by normal slots.
        for (int slot = 0; slot < overflow.getContainerSize(); slot++) {
            this.addSlot(new SanctuaryOverflowSlot(
                overflow,
                slot,
                -10000,
                -10000));
        }
        sanctuary$overflowEnd = this.slots.size();
    }

    @Override
    public void sanctuary$ensureCompanionEggSlot(Player owner) {
        if (sanctuary$companionEggSlotAdded) {
            return;
        }
        // The overflow rows are added before the egg slot, so the overflow indices stay
        // contiguous.
        sanctuary$ensureExtendedInventory();
        this.addSlot(new SanctuaryCompanionEggSlot(
            SanctuaryOverflowAccess.companionOf(owner),
            -10000,
            -10000));
        sanctuary$companionEggSlotAdded = true;
    }

    @Override
    public void sanctuary$ensureCapeSlot(Player owner) {
        if (sanctuary$capeSlotAdded) {
            return;
        }
        sanctuary$ensureExtendedInventory();
        this.addSlot(new SanctuaryCapeSlot(
            SanctuaryOverflowAccess.capeOf(owner),
            -10000,
            -10000));
        sanctuary$capeSlotAdded = true;
    }

    @Override
    public int sanctuary$playerInventoryStart() {
        return sanctuary$playerInventoryStart;
    }

    @Override
    public int sanctuary$playerInventoryEnd() {
        return sanctuary$playerInventoryEnd;
    }

    @Override
    public int sanctuary$overflowStart() {
        return sanctuary$overflowStart;
    }

    @Override
    public int sanctuary$overflowEnd() {
        return sanctuary$overflowEnd;
    }

    /**
     * Setting pendingInventory here also stops the addStandardInventorySlots hook from overwriting
     * these values later.
     */
    @Override
    public void sanctuary$recordPlayerInventory(
        Inventory inventory, int playerInventoryStart, int playerInventoryEnd) {
        sanctuary$pendingInventory = inventory;
        sanctuary$playerInventoryStart = playerInventoryStart;
        sanctuary$playerInventoryEnd = playerInventoryEnd;
    }
}
