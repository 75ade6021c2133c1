// Stand-in for Minecraft 26.1.2's AbstractContainerScreen: a screen over a menu; slot clicks run the menu's click handling for the player, and closing it closes the server's menu.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuAccess;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;
    private boolean doubleclick;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this(menu, inventory, title, 176, 166);
    }

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    /** Each client tick of the open screen runs the container's tick. */
    @Override
    public void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {
    }

    /** Whether the mouse is over the rectangle (relative to the screen's image). */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relativeX = mouseX - leftPos;
        double relativeY = mouseY - topPos;
        return relativeX >= x - 1 && relativeX < x + width + 1 && relativeY >= y - 1 && relativeY < y + height + 1;
    }

    /** The lines of a hovered stack's tooltip: its name. */
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return new ArrayList<>(List.of(stack.getHoverName()));
    }

    /** Shows the hovered slot's tooltip (tooltips are not drawn by the stand-in). */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.setComponentTooltipForNextFrame(font, getTooltipFromContainerItem(hoveredSlot.getItem()), mouseX, mouseY);
        }
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
        extractContents(graphics, mouseX, mouseY, tickDelta);
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                extractSlot(graphics, slot, mouseX, mouseY);
            }
        }
        extractLabels(graphics, mouseX, mouseY);
        extractTooltip(graphics, mouseX, mouseY);
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        graphics.item(slot.getItem(), slot.x, slot.y);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos;
            double y = mouseY - topPos;
            if (slot.isActive() && x >= slot.x && x < slot.x + 16 && y >= slot.y && y < slot.y + 16) {
                return slot;
            }
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    /** Runs the click on the menu as the local player, then through the client's game mode on the server's menu. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput clickType) {
        if (slot != null) {
            slotId = slot.index;
        }
        if (minecraft.player != null) {
            menu.clicked(slotId, button, clickType, minecraft.player);
            if (minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, clickType, minecraft.player);
            }
        }
    }

    /** Widgets first; then a left/right click on a slot picks up (shift: quick move), a click outside drops (-999). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        this.doubleclick = doubleClick;
        Slot slot = slotAt(event.x(), event.y());
        boolean outside = slot == null && hasClickedOutside(event.x(), event.y(), leftPos, topPos);
        if (slot == null && !outside) {
            return false;
        }
        ContainerInput input = event.hasShiftDown() && slot != null ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        slotClicked(slot, outside ? -999 : slot.index, event.button(), input);
        return true;
    }

    /**
     * A shift release after a double click on a slot quick-moves every other stack of the same item from the same
     * container; a release outside the panel ends the click.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null && hasClickedOutside(event.x(), event.y(), leftPos, topPos)) {
            doubleclick = false;
        }
        if (doubleclick && slot != null && event.hasShiftDown() && slot.hasItem()) {
            for (Slot other : menu.slots) {
                if (other != slot && other.hasItem() && other.container == slot.container
                        && ItemStack.isSameItem(other.getItem(), slot.getItem())) {
                    slotClicked(other, other.index, event.button(), ContainerInput.QUICK_MOVE);
                }
            }
        }
        doubleclick = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** The inventory key closes a container screen like Escape. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) {
            return true;
        }
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return false;
    }

    /** Escape or the inventory key: the close packet makes the server's player close the menu too, then the screen closes. */
    @Override
    public void onClose() {
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().serverPlayer().connection.handleContainerClose(menu.containerId);
        }
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }
}
