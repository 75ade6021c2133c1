/*
 * Rearranges the survival inventory screen into a wider layout whose height depends on how many
 * rows the client reports as unlocked, clamped to 1 to 6. At the head of init it sets the image
 * width and height before vanilla init uses them. At the tail it moves the existing menu slots:
 * crafting, armor, offhand, cape and egg slots, then hotbar, main and overflow slots as banked
 * rows, with rows past the visible count sent off-screen. Background and label drawing are fully
 * replaced by cancelled head hooks. The row count set at init is the state every later step reads.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryHotbarRowsClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventoryClient;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionEggContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryExtendedInventoryMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Resizes the vanilla survival inventory backdrop and moves its existing slots without rebuilding them. */
@Mixin(InventoryScreen.class)
abstract class InventoryScreenMixin {
    @Unique private static final int SANCTUARY_WIDTH = 208;
    @Unique private static final int TEXTURE_CANVAS_HEIGHT = 240;
    @Unique private static final int BANK_X = 23;
    @Unique private static final int BANK_Y = 126;
    @Unique private static final int BANK_ROW_STEP = 18;
    @Unique private static final int HOTBAR_X = 13;
    @Unique private static final int HOTBAR_SLOT_X = 16;
    @Unique private static final int HOTBAR_COLUMN_STEP = 20;
    /**
     * A far off-screen coordinate that hides a slot without removing it from the menu.
     */
    @Unique private static final int HIDDEN_SLOT = -10000;
    @Unique private static final Identifier HOTBAR_SELECTION_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_selection");
    @Unique private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot");
    @Unique private static final Identifier HOTBAR_TEXTURE = SanctuaryMod.id("textures/gui/inventory/hotbar.png");
    @Unique private static final Identifier CAPE_SLOT_ICON = SanctuaryMod.id("textures/gui/inventory/cape.png");
    @Unique private static final Identifier COMPANION_SLOT_ICON = SanctuaryMod.id("textures/gui/inventory/egg.png");
    @Unique private static final Identifier[] INVENTORY_TEXTURES = {
        SanctuaryMod.id("textures/gui/inventory/inventory_1.png"),
        SanctuaryMod.id("textures/gui/inventory/inventory_2.png"),
        SanctuaryMod.id("textures/gui/inventory/inventory_3.png"),
        SanctuaryMod.id("textures/gui/inventory/inventory_4.png"),
        SanctuaryMod.id("textures/gui/inventory/inventory_5.png"),
        SanctuaryMod.id("textures/gui/inventory/inventory_6.png")
    };
    /**
     * Heights for 1 to 6 visible rows, indexed by rows minus 1; none exceeds the 240-pixel texture
     * canvas.
     */
    @Unique private static final int[] INVENTORY_HEIGHTS = {158, 177, 195, 214, 230, 240};
    /**
     * Starts at 1 so height and texture lookups stay in range even before init runs.
     */
    @Unique private int sanctuary$visibleRows = 1;
    @Shadow private float xMouse;
    @Shadow private float yMouse;

    @Inject(method = "init", at = @At("HEAD"))
    private void sanctuary$resizeInventory(CallbackInfo callbackInfo) {
        // Example: 0 unlocked rows gives 1 and 9 gives 6, so lookups at rows minus 1 stay within 0
        // to 5.
        this.sanctuary$visibleRows = Math.max(1, Math.min(SanctuaryInventoryClient.unlockedRows(), 6));
        AbstractContainerScreenAccessor screen = (AbstractContainerScreenAccessor) this;
        screen.sanctuary$setImageWidth(SANCTUARY_WIDTH);
        screen.sanctuary$setImageHeight(this.sanctuary$imageHeight());
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void sanctuary$placeInventorySlots(CallbackInfo callbackInfo) {
        InventoryScreen screen = (InventoryScreen) (Object) this;
        InventoryMenu menu = screen.getMenu();
        SanctuaryExtendedInventoryMenu extended = (SanctuaryExtendedInventoryMenu) menu;
        int overflowStart = extended.sanctuary$overflowStart();
        int overflowEnd = extended.sanctuary$overflowEnd();
        int expectedOverflowSlots = 18;
        // Leaves vanilla placement alone unless the menu reports an extended inventory with
        // exactly 18 overflow slots inside the slot list; the fixed indices below assume that
        // layout.
        if (!extended.sanctuary$hasExtendedInventory() || overflowStart < 0 || overflowEnd > menu.slots.size() || overflowEnd - overflowStart != expectedOverflowSlots) {
            return;
        }

        // Slot 0 is the crafting result; 1-4 are the 2x2 crafting grid.
        move(menu.slots.get(0), 181, 40);
        for (int index = 1; index < 5; index++) {
            int gridIndex = index - 1;
            // Example: index 4 is grid cell 3, in column 1 and row 1, so it lands at (131, 49).
            move(menu.slots.get(index), 113 + (gridIndex % 2) * 18, 31 + (gridIndex / 2) * 18);
        }

        // Vanilla equipment slots occupy their original entries: head, chest, legs, boots.
        for (int index = 5; index < 9; index++) {
            // Each piece sits 18 pixels below the last: head at y 24, boots at y 78.
            move(menu.slots.get(index), 10, 24 + (index - 5) * 18);
        }

        // Slot 45 is the offhand.
        move(menu.slots.get(45), 78, 78);
        // Cape and egg slots are matched by their container type, so their menu indices do not
        // matter here.
        for (Slot slot : menu.slots) {
            if (slot.container instanceof SanctuaryCapeContainer) {
                move(slot, 78, 42);
            }
            if (slot.container instanceof SanctuaryCompanionEggContainer) {
                move(slot, 78, 60);
            }
        }

        // The hotbar is logical row 0; main inventory and overflow slots fill the bank rows after it.
        for (int column = 0; column < 9; column++) {
            this.placeRowSlot(menu.slots.get(36 + column), 0, column, true);
        }
        for (int index = 9; index < 36; index++) {
            int compactIndex = index - 9;
            // Example: index 20 is compact index 11, giving logical row 2, column 2.
            this.placeRowSlot(menu.slots.get(index), 1 + compactIndex / 9, compactIndex % 9, false);
        }
        for (int index = overflowStart; index < overflowEnd; index++) {
            int compactIndex = index - overflowStart;
            // Overflow fills logical rows 4 and 5 with nine slots each, which is why exactly 18
            // are required above.
            this.placeRowSlot(menu.slots.get(index), 4 + compactIndex / 9, compactIndex % 9, false);
        }
    }

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void sanctuary$drawInventoryWindow(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float partialTick,
        CallbackInfo callbackInfo
    ) {
        InventoryScreen screen = (InventoryScreen) (Object) this;
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerScreenAccessor inventory = (AbstractContainerScreenAccessor) this;
        int left = inventory.sanctuary$getLeftPos();
        int top = inventory.sanctuary$getTopPos();
        int height = this.sanctuary$imageHeight();

        screen.extractTransparentBackground(graphics);
        // A translucent black fill offset 3 pixels right and down acts as a drop shadow behind the
        // window.
        graphics.fill(left + 3, top + 3, left + SANCTUARY_WIDTH + 3, top + height + 3, 0xA0000000);
        // Draws only the top part of the texture for the current row count, sampling from a 208 by
        // 240 canvas.
        graphics.blit(RenderPipelines.GUI_TEXTURED, INVENTORY_TEXTURES[this.sanctuary$visibleRows - 1], left, top, 0.0F, 0.0F, SANCTUARY_WIDTH, height, SANCTUARY_WIDTH, TEXTURE_CANVAS_HEIGHT);
        // Slot frames for the cape and egg slots, one pixel up and left of their positions (78,
        // 42) and (78, 60).
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, left + 77, top + 41, 18, 18);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, left + 77, top + 59, 18, 18);
        for (Slot slot : screen.getMenu().slots) {
            // Cape and egg slots show their placeholder icon only while empty.
            if (!slot.hasItem()) {
                if (slot.container instanceof SanctuaryCapeContainer) {
                    sanctuary$drawEmptySlotIcon(graphics, CAPE_SLOT_ICON, left + slot.x, top + slot.y);
                } else if (slot.container instanceof SanctuaryCompanionEggContainer) {
                    sanctuary$drawEmptySlotIcon(graphics, COMPANION_SLOT_ICON, left + slot.x, top + slot.y);
                }
            }
        }
        if (minecraft.player != null) {
            // The hotbar strip and selection frame follow the bank row where logical row 0 is
            // drawn, so they move with the hotbar slots.
            int selectedRow = SanctuaryHotbarRowsClient.bankIndex(0, this.sanctuary$visibleRows);
            graphics.blit(RenderPipelines.GUI_TEXTURED, HOTBAR_TEXTURE, left + HOTBAR_X, top + BANK_Y + selectedRow * BANK_ROW_STEP - 3, 0.0F, 0.0F, 182, 22, 182, 22);
            // Hotbar columns are 20 pixels apart; the frame starts one pixel left of and above the
            // strip so it surrounds the selected slot.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION_SPRITE, left + HOTBAR_X - 1 + minecraft.player.getInventory().getSelectedSlot() * HOTBAR_COLUMN_STEP, top + BANK_Y + selectedRow * BANK_ROW_STEP - 4, 24, 23);
        }

        if (minecraft.player != null) {
            // The player model fills the box from (31, 25) to (74, 94) and follows the mouse
            // position kept on the screen.
            InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, left + 31, top + 25, left + 74, top + 94, 24, 0.0625F, this.xMouse, this.yMouse, minecraft.player);
        }
        minecraft.gui.hud.extractDeferredSubtitles();
        // Cancelling skips vanilla's background drawing, which is why the player model and
        // deferred subtitles are drawn above.
        callbackInfo.cancel();
    }

    @Inject(method = "extractLabels", at = @At("HEAD"), cancellable = true)
    private void sanctuary$drawInventoryLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo callbackInfo) {
        Minecraft minecraft = Minecraft.getInstance();
        graphics.text(minecraft.font, Component.translatable("screen.sanctuary.inventory.equipment"), 8, 7, 0xFF303030, false);
        graphics.text(minecraft.font, Component.translatable("screen.sanctuary.inventory.crafting"), 110, 7, 0xFF303030, false);
        // The bank label shows the visible rows out of 6.
        graphics.text(minecraft.font, Component.translatable("screen.sanctuary.inventory.banks", this.sanctuary$visibleRows, 6), 8, 109, 0xFF303030, false);
        // Cancelling replaces the vanilla labels with these three.
        callbackInfo.cancel();
    }

    @Unique
    private int sanctuary$imageHeight() {
        return INVENTORY_HEIGHTS[this.sanctuary$visibleRows - 1];
    }

    @Unique
    private void placeRowSlot(Slot slot, int row, int column, boolean hotbar) {
        int renderedRow = SanctuaryHotbarRowsClient.visualRow(row);
        // Example: with 2 visible rows, any row that visualRow maps to 2 or higher is moved
        // off-screen.
        if (renderedRow >= this.sanctuary$visibleRows) {
            move(slot, HIDDEN_SLOT, HIDDEN_SLOT);
            return;
        }
        // Hotbar slots use the wider 20-pixel step from x 16 to match the hotbar strip; bank slots
        // use 18 pixels from x 23.
        int x = hotbar ? HOTBAR_SLOT_X + column * HOTBAR_COLUMN_STEP : BANK_X + column * BANK_ROW_STEP;
        // The vertical position is the bankIndex result times 18 pixels below y 126.
        move(slot, x, BANK_Y + SanctuaryHotbarRowsClient.bankIndex(row, this.sanctuary$visibleRows) * BANK_ROW_STEP);
    }

    @Unique
    private static void move(Slot slot, int x, int y) {
        SlotPositionAccessor position = (SlotPositionAccessor) slot;
        position.sanctuary$setX(x);
        position.sanctuary$setY(y);
    }

    @Unique
    private static void sanctuary$drawEmptySlotIcon(GuiGraphicsExtractor graphics, Identifier icon, int x, int y) {
        // Draws the whole 16 by 16 icon texture at the slot's top-left corner.
        graphics.blit(RenderPipelines.GUI_TEXTURED, icon, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
    }

}
