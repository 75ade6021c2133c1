/*
 * Moves the player-inventory and overflow slots of non-inventory container screens into a banked
 * panel and draws that panel. It also adds shift-drag and shift-double-click quick transfer, wheel
 * selection of the hotbar slot, a sort click, and shading for locked slots. Layout runs at the end
 * of init: it records where the menu first placed the player slots, anchors the panel below the
 * menu's own slots, then repositions or hides each player and overflow slot. Layout then sets the
 * integrated flag that the drawing, click-outside and scroll hooks read. The rapid-transfer hooks
 * share the visited set and two flags across press, drag and release, so a session starts on
 * press, quick-moves each slot index at most once, and ends on release or when shift is let go.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryContainerScreenGeometry;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryHotbarRowsClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventoryClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventorySortClient;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryExtendedInventoryMenu;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryTransfer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ScrollWheelHandler;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.gui.screens.inventory.NautilusInventoryScreen;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.NautilusInventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2i;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
abstract class AbstractContainerScreenMixin implements SanctuaryContainerScreenGeometry {
    @Shadow
    protected abstract void slotClicked(Slot slot, int slotId, int button, ContainerInput clickType);
    @Unique
    private static final int SANCTUARY_PANEL_WIDTH = 176;
    @Unique
    private static final int SANCTUARY_TEXTURE_HEIGHT = 142;
    @Unique
    private static final int PANEL_BANK_X = 8;
    @Unique
    private static final int PANEL_BANK_Y = 22;
    @Unique
    private static final int BANK_ROW_STEP = 18;
    @Unique
    private static final int PANEL_BASE_HEIGHT = 34;
    @Unique
    private static final int PANEL_RAISE = 3;
    @Unique
    private static final int HIDDEN_SLOT = -10000;
    @Unique
    private static final Identifier HOTBAR_SELECTION_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_selection");
    @Unique
    private static final ScrollWheelHandler INVENTORY_SCROLL = new ScrollWheelHandler();

    @Shadow
    @Final
    protected AbstractContainerMenu menu;

    @Shadow
    @Final
    protected int imageHeight;

    @Shadow
    protected int leftPos;

    @Shadow
    protected int topPos;

    @Shadow
    protected int inventoryLabelY;

    @Unique
    private boolean sanctuary$integratedInventory;

    @Unique
    private boolean sanctuary$capturedNativeGeometry;

    @Unique
    private int sanctuary$nativePlayerX;

    @Unique
    private int sanctuary$nativePlayerY;

    @Unique
    private int sanctuary$panelLeft;

    @Unique
    private int sanctuary$panelTop;

    @Unique
    private int sanctuary$panelInteractionHeight;

    @Unique
    private int sanctuary$visibleRows = 1;

    @Unique
    private String sanctuary$textureProfile = "generic";

    @Unique
    private final Set<Integer> sanctuary$rapidTransferVisited = new HashSet<>();

    @Unique
    private boolean sanctuary$rapidTransferActive;

    @Unique
    private boolean sanctuary$consumeNextRelease;

    @Inject(method = "init", at = @At("TAIL"))
    private void sanctuary$layoutExtendedInventory(CallbackInfo ci) {
        Object self = this;
        // Player inventory and creative screens keep their vanilla layout.
        if (self instanceof InventoryScreen || self instanceof CreativeModeInventoryScreen) {
            sanctuary$integratedInventory = false;
            return;
        }

        SanctuaryExtendedInventoryMenu extended = (SanctuaryExtendedInventoryMenu) menu;
        // Must run before the has/start/end queries, which depend on the extended inventory being
        // set up.
        extended.sanctuary$ensureExtendedInventory();
        if (!extended.sanctuary$hasExtendedInventory()) {
            sanctuary$integratedInventory = false;
            return;
        }
        int playerStart = extended.sanctuary$playerInventoryStart();
        int playerEnd = extended.sanctuary$playerInventoryEnd();
        int overflowStart = extended.sanctuary$overflowStart();
        int overflowEnd = extended.sanctuary$overflowEnd();
        if (!sanctuary$capturedNativeGeometry) {
            sanctuary$nativePlayerX = Integer.MAX_VALUE;
            sanctuary$nativePlayerY = Integer.MAX_VALUE;
            for (int index = playerStart; index < playerEnd; index++) {
                Slot slot = menu.slots.get(index);
                // Only slots backed by the player Inventory count toward the native origin.
                if (slot.container instanceof Inventory) {
                    sanctuary$nativePlayerX = Math.min(sanctuary$nativePlayerX, slot.x);
                    sanctuary$nativePlayerY = Math.min(sanctuary$nativePlayerY, slot.y);
                }
            }
            // If no player slot is found, the capture fails and layout is skipped. The capture is
            // retried on the next init.
            sanctuary$capturedNativeGeometry = sanctuary$nativePlayerX != Integer.MAX_VALUE;
        }
        if (!sanctuary$capturedNativeGeometry) {
            sanctuary$integratedInventory = false;
            return;
        }

        // Lowest edge of the menu's own visible slots; hidden slots sit far off-screen.
        int nonPlayerBottom = 0;
        for (int index = 0; index < menu.slots.size(); index++) {
            if (index >= playerStart && index < playerEnd
                    || index >= overflowStart && index < overflowEnd) {
                continue;
            }
            Slot slot = menu.slots.get(index);
            // Hidden slots sit at -10000, so the -5000 threshold excludes them from the bottom
            // edge.
            if (slot.x > -5_000 && slot.y > -5_000) {
                // 18 is the slot pitch, so a lowest menu slot at y 52 gives a bottom of 70.
                nonPlayerBottom = Math.max(nonPlayerBottom, slot.y + 18);
            }
        }

        // Clamps the unlocked row count to 1..6, for example 0 becomes 1 and 8 becomes 6.
        sanctuary$visibleRows = Math.max(1, Math.min(SanctuaryInventoryClient.unlockedRows(), 6));
        sanctuary$textureProfile = sanctuary$textureProfile(menu);
        sanctuary$panelLeft = sanctuary$nativePlayerX - PANEL_BANK_X;
        // The anchor takes the lowest of three bounds. Example: native y 84 gives 62, a menu
        // bottom of 70 gives 72, and a minimum of 0 gives 0, so the anchor is 72 and the panel top
        // is 69.
        int panelAnchorTop = Math.max(
                sanctuary$nativePlayerY - PANEL_BANK_Y,
                Math.max(nonPlayerBottom + 2, sanctuary$minimumPanelTop(self)));
        sanctuary$panelTop = panelAnchorTop - PANEL_RAISE;
        int panelHeight = PANEL_BASE_HEIGHT + sanctuary$visibleRows * BANK_ROW_STEP;
        sanctuary$panelInteractionHeight = panelHeight;
        // Pushes the vanilla inventory label off-screen, because the panel draws its own header.
        inventoryLabelY = HIDDEN_SLOT;

        for (int index = playerStart; index < playerEnd; index++) {
            Slot slot = menu.slots.get(index);
            int inventorySlot = slot.getContainerSlot();
            // Container slots 0–8 map to row 0, 9–17 to row 1, and so on up to row 3. For example,
            // slot 20 gives 1 + 11 / 9 = row 2, column 2.
            int row = inventorySlot < 9 ? 0 : 1 + (inventorySlot - 9) / 9;
            int column = inventorySlot % 9;
            sanctuary$placeRowSlot(slot, row, column);
        }

        for (int index = overflowStart; index < overflowEnd; index++) {
            int cell = index - overflowStart;
            // Overflow cells continue from row 4 with nine per row, so cell 10 goes to row 5,
            // column 1.
            sanctuary$placeRowSlot(menu.slots.get(index), 4 + cell / 9, cell % 9);
        }
        // Set last, so every early return above leaves the panel hooks disabled.
        sanctuary$integratedInventory = true;
    }

    @Unique
    private static int sanctuary$minimumPanelTop(Object screen) {
        if (screen instanceof StonecutterScreen) {
            return 70;
        }
        if (screen instanceof CartographyTableScreen) {
            return 81;
        }
        if (screen instanceof EnchantmentScreen) {
            return 73;
        }
        if (screen instanceof SmithingScreen) {
            return 82;
        }
        if (screen instanceof AnvilScreen) {
            return 81;
        }
        if (screen instanceof HorseInventoryScreen || screen instanceof NautilusInventoryScreen) {
            return 84;
        }
        return 0;
    }

    @Unique
    private static String sanctuary$textureProfile(AbstractContainerMenu menu) {
        if (menu instanceof HorseInventoryMenu) {
            return "horse";
        }
        if (menu instanceof NautilusInventoryMenu) {
            return "nautilus";
        }
        MenuType<?> type = menu.getType();
        if (type == null) {
            return "generic";
        }
        Identifier menuId = BuiltInRegistries.MENU.getKey(type);
        if (menuId == null) {
            return "generic";
        }
        // One non-vanilla menu id gets its own profile. Every other non-vanilla namespace becomes
        // "generic".
        if ("iliketomoveit".equals(menuId.getNamespace())
                && "aircraft_engine".equals(menuId.getPath())) {
            return "aircraft_engine";
        }
        if (!"minecraft".equals(menuId.getNamespace())) {
            return "generic";
        }
        return switch (menuId.getPath()) {
            // All chest sizes share one folder. The row number in the texture file name comes from
            // the visible bank rows, not from the chest size.
            case "generic_9x1", "generic_9x2", "generic_9x3",
                    "generic_9x4", "generic_9x5", "generic_9x6" -> "chest";
            case "generic_3x3" -> "dispenser";
            case "crafter_3x3" -> "crafter";
            case "crafting" -> "crafting";
            case "furnace" -> "furnace";
            case "blast_furnace" -> "blast_furnace";
            case "smoker" -> "smoker";
            case "brewing_stand" -> "brewing_stand";
            case "enchantment" -> "enchantment";
            case "anvil" -> "anvil";
            case "grindstone" -> "grindstone";
            case "smithing" -> "smithing";
            case "cartography_table" -> "cartography";
            case "loom" -> "loom";
            case "stonecutter" -> "stonecutter";
            case "shulker_box" -> "shulker";
            case "hopper" -> "hopper";
            case "beacon" -> "beacon";
            case "merchant" -> "merchant";
            default -> "generic";
        };
    }

    @Inject(
            method = "extractContents",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;extractLabels(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V",
                    shift = At.Shift.BEFORE
            )
    )
    private void sanctuary$drawExtendedInventory(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float tickDelta,
            CallbackInfo ci) {
        // Non-integrated screens draw nothing extra.
        if (!sanctuary$integratedInventory) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        int panelHeight = PANEL_BASE_HEIGHT + sanctuary$visibleRows * BANK_ROW_STEP;
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                SanctuaryMod.id("textures/gui/container/" + sanctuary$textureProfile + "/inventory_"
                        + sanctuary$visibleRows + ".png"),
                sanctuary$panelLeft,
                sanctuary$panelTop,
                0.0F,
                0.0F,
                SANCTUARY_PANEL_WIDTH,
                panelHeight,
                SANCTUARY_PANEL_WIDTH,
                SANCTUARY_TEXTURE_HEIGHT
        );

        if (minecraft.player != null) {
            // The selection sprite sits 3 pixels left of and above the bank slot and steps 18
            // pixels per selected index, so index 4 starts at panelLeft + 77. Its row is
            // bankIndex(0, rows), the same bank the layout gives hotbar row 0.
            graphics.blitSprite(
                    RenderPipelines.GUI_TEXTURED,
                    HOTBAR_SELECTION_SPRITE,
                    sanctuary$panelLeft + PANEL_BANK_X - 3
                            + minecraft.player.getInventory().getSelectedSlot() * BANK_ROW_STEP,
                    sanctuary$panelTop + PANEL_BANK_Y - 3
                            + SanctuaryHotbarRowsClient.bankIndex(0, sanctuary$visibleRows)
                            * BANK_ROW_STEP,
                    22,
                    21
            );
        }
        // Header text receives the visible row count and the maximum of 6 as arguments.
        graphics.text(
                minecraft.font,
                Component.translatable("screen.sanctuary.inventory.banks",
                        sanctuary$visibleRows,
                        6),
                sanctuary$panelLeft + PANEL_BANK_X,
                sanctuary$panelTop + 5,
                0xFF303030,
                false
        );
    }

    @Shadow
    protected abstract boolean hasClickedOutside(double mouseX, double mouseY, int left, int top);

    @Redirect(
            method = {"mouseClicked", "mouseReleased"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;hasClickedOutside(DDII)Z"
            )
    )
    private boolean sanctuary$keepExtendedRowsClickable(
            AbstractContainerScreen<?> screen,
            double mouseX,
            double mouseY,
            int left,
            int top) {
        if (sanctuary$integratedInventory) {
            boolean inPanelColumns = mouseX >= leftPos + sanctuary$panelLeft
                    && mouseX < leftPos + sanctuary$panelLeft + SANCTUARY_PANEL_WIDTH;
            if (inPanelColumns && mouseY >= topPos + sanctuary$panelTop
                    && mouseY < topPos + sanctuary$panelTop + sanctuary$panelInteractionHeight) {
                // A click inside the panel rectangle is never treated as outside the window, even
                // in gaps between slots.
                return false;
            }
            if (inPanelColumns
                    && mouseY >= topPos + sanctuary$panelTop + sanctuary$panelInteractionHeight
                    && mouseY < topPos + imageHeight) {
                // A click in the panel's columns below the panel but still within imageHeight
                // counts as outside.
                return true;
            }
        }
        // Every other position, and every non-integrated screen, uses the vanilla test.
        return hasClickedOutside(mouseX, mouseY, left, top);
    }

    /**
     * Wheel cycles the selected hotbar slot, wrapping over 9, when vanilla did not use the event.
     * On screens with their own scroll list only the panel area does so. A handled wheel is
     * consumed, even while the accumulated step is 0. Horizontal scroll counts, with its sign
     * flipped, only when there is no vertical step.
     */
    @Inject(method = "mouseScrolled", at = @At("RETURN"), cancellable = true)
    private void sanctuary$scrollSelectedHotbarSlot(
            double mouseX,
            double mouseY,
            double horizontalAmount,
            double verticalAmount,
            CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()
                || !((Object) this instanceof InventoryScreen) && !sanctuary$integratedInventory) {
            return;
        }
        Object self = this;
        // These screens keep the wheel for themselves everywhere except over the panel rectangle.
        if ((self instanceof MerchantScreen || self instanceof StonecutterScreen || self instanceof LoomScreen)
                && !(mouseX >= leftPos + sanctuary$panelLeft
                && mouseX < leftPos + sanctuary$panelLeft + SANCTUARY_PANEL_WIDTH
                && mouseY >= topPos + sanctuary$panelTop
                && mouseY < topPos + sanctuary$panelTop + sanctuary$panelInteractionHeight)) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        // onMouseScroll turns the accumulated deltas into whole steps. A small delta can yield 0
        // steps, which the javadoc says is still consumed.
        Vector2i scroll = INVENTORY_SCROLL.onMouseScroll(horizontalAmount, verticalAmount);
        int amount = scroll.y != 0 ? scroll.y : -scroll.x;
        if (amount != 0) {
            int selected = minecraft.player.getInventory().getSelectedSlot();
            minecraft.player.getInventory().setSelectedSlot(
                    ScrollWheelHandler.getNextScrollWheelSelection(amount, selected, 9));
        }
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void sanctuary$sortInventory(
            MouseButtonEvent event,
            boolean doubleClick,
            CallbackInfoReturnable<Boolean> cir) {
        // Only the sort mouse binding is handled here. The slot under the cursor may be null, and
        // the event is consumed only when the request reports success.
        if (!SanctuaryClient.isSortInventoryMouse(event)) {
            return;
        }

        if (SanctuaryInventorySortClient.request(Minecraft.getInstance(),
                sanctuary$slotAt(event.x(), event.y()))) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void sanctuary$startRapidTransfer(
            MouseButtonEvent event,
            boolean doubleClick,
            CallbackInfoReturnable<Boolean> cir) {
        // Only left clicks start a transfer. Creative screens and a missing player are excluded.
        if (event.button() != 0 || (Object) this instanceof CreativeModeInventoryScreen
                || Minecraft.getInstance().player == null) {
            return;
        }

        Slot slot = sanctuary$slotAt(event.x(), event.y());
        if (slot == null) {
            return;
        }
        // Shift-double-click while carrying a stack sweeps every matching slot in the clicked
        // slot's group. It then marks the coming release to be swallowed instead of starting a
        // drag session.
        if (event.hasShiftDown() && doubleClick && !menu.getCarried().isEmpty()) {
            sanctuary$rapidTransferVisited.clear();
            sanctuary$quickMoveMatchingStorage(slot, menu.getCarried());
            sanctuary$rapidTransferActive = false;
            sanctuary$consumeNextRelease = true;
            cir.setReturnValue(true);
            return;
        }
        // Only a plain shift-click with an empty cursor starts a drag session. Everything else
        // falls through to vanilla.
        if (!event.hasShiftDown() || !menu.getCarried().isEmpty()) {
            return;
        }
        if (!sanctuary$canRapidTransfer(slot)) {
            return;
        }
        sanctuary$rapidTransferActive = true;
        sanctuary$rapidTransferVisited.clear();
        // The pressed slot is moved immediately, and later drag events continue the session.
        sanctuary$quickMoveOnce(slot);
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void sanctuary$continueRapidTransfer(
            MouseButtonEvent event,
            double dragX,
            double dragY,
            CallbackInfoReturnable<Boolean> cir) {
        if (!sanctuary$rapidTransferActive || event.button() != 0) {
            return;
        }
        // Letting go of shift mid-drag ends the session without consuming the event, so vanilla
        // sees the drag.
        if (!event.hasShiftDown()) {
            sanctuary$rapidTransferActive = false;
            sanctuary$rapidTransferVisited.clear();
            return;
        }

        Slot slot = sanctuary$slotAt(event.x(), event.y());
        if (sanctuary$canRapidTransfer(slot)) {
            sanctuary$quickMoveOnce(slot);
        }
        // The drag is consumed even over an empty or locked slot, so vanilla drag handling stays
        // out of a session.
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void sanctuary$stopRapidTransfer(MouseButtonEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (event.button() != 0) {
            return;
        }
        // The release after a double-click sweep is swallowed and all transfer state is reset.
        if (sanctuary$consumeNextRelease) {
            sanctuary$consumeNextRelease = false;
            sanctuary$rapidTransferActive = false;
            sanctuary$rapidTransferVisited.clear();
            cir.setReturnValue(true);
            return;
        }
        if (sanctuary$rapidTransferActive) {
            sanctuary$rapidTransferActive = false;
            sanctuary$rapidTransferVisited.clear();
            cir.setReturnValue(true);
        }
    }

    @Redirect(
            method = "mouseReleased",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/inventory/Slot;container:Lnet/minecraft/world/Container;",
                    opcode = Opcodes.GETFIELD
            )
    )
    private Container sanctuary$unifyPlayerStorageContainers(Slot slot) {
        Minecraft minecraft = Minecraft.getInstance();
        // The inventory passed is null when there is no local player.
        Inventory inventory = minecraft.player != null ? minecraft.player.getInventory() : null;
        return SanctuaryInventoryTransfer.groupingContainer(slot.container, inventory);
    }

    @Unique
    private Slot sanctuary$slotAt(double mouseX, double mouseY) {
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        for (Slot slot : menu.slots) {
            if (slot.isActive()
                    && localX >= slot.x
                    && localX < slot.x + 16
                    && localY >= slot.y
                    && localY < slot.y + 16) {
                return slot;
            }
        }
        return null;
    }

    @Unique
    private boolean sanctuary$canRapidTransfer(Slot slot) {
        Minecraft minecraft = Minecraft.getInstance();
        return slot != null && slot.hasItem()
                && minecraft.player != null
                && slot.mayPickup(minecraft.player);
    }

    @Unique
    private void sanctuary$quickMoveMatchingStorage(Slot origin, ItemStack pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        for (Slot candidate : menu.slots) {
            if (SanctuaryInventoryTransfer.sameInventoryGroup(origin, candidate)
                    && candidate.hasItem()
                    && candidate.mayPickup(minecraft.player)
                    && AbstractContainerMenu.canItemQuickReplace(candidate, pattern, true)) {
                sanctuary$quickMoveOnce(candidate);
            }
        }
    }

    @Unique
    private void sanctuary$quickMoveOnce(Slot slot) {
        // Set.add returns false for an index seen before in this session, which makes repeat
        // visits no-ops.
        if (!sanctuary$rapidTransferVisited.add(slot.index)) {
            return;
        }
        // Button 0 with QUICK_MOVE performs the same action as a shift-click on that slot.
        slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
    }

    @Inject(method = "extractSlot", at = @At("HEAD"), cancellable = true)
    private void sanctuary$shadeLockedSlot(
            GuiGraphicsExtractor graphics,
            Slot slot,
            int mouseX,
            int mouseY,
            CallbackInfo ci) {
        // Only player-inventory slots that SanctuaryInventoryClient reports as locked are
        // affected. Every other slot draws normally.
        if (!(slot.container instanceof Inventory)
                || !SanctuaryInventoryClient.lockedVanillaSlot(slot.getContainerSlot())) {
            return;
        }
        graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0xD0181818);
        graphics.outline(slot.x, slot.y, 16, 16, 0xFF4A4A4A);
        // Cancelling skips the rest of extractSlot, so the shaded box replaces whatever the slot
        // would otherwise draw.
        ci.cancel();
    }

    @Unique
    private void sanctuary$placeRowSlot(Slot slot, int logicalRow, int column) {
        int visualRow = SanctuaryHotbarRowsClient.visualRow(logicalRow);
        if (visualRow >= sanctuary$visibleRows) {
            sanctuary$move(slot, HIDDEN_SLOT, HIDDEN_SLOT);
            return;
        }
        sanctuary$move(
                slot,
                sanctuary$panelLeft + PANEL_BANK_X + column * BANK_ROW_STEP,
                sanctuary$panelTop + PANEL_BANK_Y
                        + SanctuaryHotbarRowsClient.bankIndex(logicalRow, sanctuary$visibleRows)
                        * BANK_ROW_STEP);
    }

    @Unique
    private static void sanctuary$move(Slot slot, int x, int y) {
        // Slot positions are written through SlotPositionAccessor rather than assigned directly.
        SlotPositionAccessor position = (SlotPositionAccessor) slot;
        position.sanctuary$setX(x);
        position.sanctuary$setY(y);
    }

    @Override
    public boolean sanctuary$hasIntegratedInventory() {
        return sanctuary$integratedInventory;
    }

    @Override
    public int sanctuary$panelLeft() {
        return sanctuary$panelLeft;
    }

    @Override
    public int sanctuary$panelTop() {
        return sanctuary$panelTop;
    }
}
