/*
 * Shows a scrollable list of waystone destinations, or elevator floors in elevator mode. Clicking
 * a row sends a teleport payload and closes the screen. Layout depends only on screen height:
 * visibleRows gives 3 to 8 rows, and the header height depends on the mode. The header and list
 * block is centered vertically, and extractRenderState, destinationIndexAt and contentY each
 * recompute this geometry, so they must stay in sync. Pressing R shows a rename box over the
 * source name. While the box is visible, clicks and keys go to the widgets, Enter sends a rename
 * payload and Escape hides the box.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.gui;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneDestination;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneRenamePayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneTeleportPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class WaystoneScreen extends Screen {
    private static final Identifier BUTTON_TEXTURE = ILikeToMoveItMod.id("textures/gui/travel_button.png");
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int MUTED = 0xFFA0A0A0;
    private static final int ACCENT = 0xFF80FF20;
    private static final int HOVER = 0x33FFFFFF;
    /**
     * Rows are 24 pixels apart: a 20-pixel button plus a 4-pixel gap that destinationIndexAt
     * treats as a miss.
     */
    private static final int ROW_HEIGHT = BUTTON_HEIGHT + 4;
    private static final int HEADER_HEIGHT = 62;
    private static final int ELEVATOR_HEADER_HEIGHT = 88;

    private final BlockPos source;
    private final String sourceName;
    private final boolean elevatorMode;
    private final int elevatorFloor;
    private final int elevatorFloorCount;
    private final List<WaystoneDestination> destinations;
    private int scroll;
    private EditBox renameBox;

    public WaystoneScreen(
        BlockPos source,
        String sourceName,
        boolean elevatorMode,
        int elevatorFloor,
        int elevatorFloorCount,
        List<WaystoneDestination> destinations
    ) {
        super(Component.translatable(elevatorMode
            ? "screen.iliketomoveit.waystone.elevator_title"
            : "screen.iliketomoveit.waystone.title"));
        // A null source falls back to the origin. A null or blank name falls back to the
        // coordinates formatted as "x, y, z".
        this.source = source == null ? BlockPos.ZERO : source.immutable();
        this.sourceName = sourceName != null && !sourceName.isBlank()
            ? sourceName
            : this.source.getX() + ", " + this.source.getY() + ", " + this.source.getZ();
        this.elevatorMode = elevatorMode;
        this.elevatorFloor = Math.max(0, elevatorFloor);
        this.elevatorFloorCount = Math.max(0, elevatorFloorCount);
        // The list is copied, so later changes to the caller's list do not affect the screen;
        // List.copyOf throws if any element is null.
        this.destinations = destinations == null ? List.of() : List.copyOf(destinations);
    }

    @Override
    protected void init() {
        int contentY = contentY();
        // The rename box sits 20 pixels below the content top, in the spot where the source name
        // is drawn, and stays hidden until R is pressed.
        this.renameBox = addRenderableWidget(new EditBox(
            this.font,
            (this.width - BUTTON_WIDTH) / 2,
            contentY + 20,
            BUTTON_WIDTH,
            20,
            Component.translatable("screen.iliketomoveit.waystone.rename")
        ));
        this.renameBox.setMaxLength(WaystoneEntry.MAX_NAME_LENGTH);
        this.renameBox.setValue(this.sourceName);
        this.renameBox.setVisible(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
        extractTransparentBackground(graphics);
        int headerHeight = this.elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
        int listHeight = Math.max(1, visibleRows()) * ROW_HEIGHT;
        // Example: at height 240, visibleRows is min(8, 144/24) = 6, so listHeight is 144. With
        // the normal 62-pixel header, contentY = (240 - 206) / 2 = 17 and the list starts at y =
        // 79.
        int contentY = (this.height - (headerHeight + listHeight)) / 2;
        int x = (this.width - BUTTON_WIDTH) / 2;
        int y = contentY + headerHeight;

        centered(graphics, this.title, contentY + 6, TEXT);
        if (this.elevatorMode) {
            // The name is not drawn while the rename box is showing because the two would overlap.
            if (!this.renameBox.isVisible()) {
                centered(graphics, Component.literal(this.sourceName), contentY + 20 + 2, TEXT);
            }
            centered(graphics, Component.translatable("screen.iliketomoveit.waystone.elevator_current", this.elevatorFloor), contentY + 45, MUTED);
            centered(graphics, Component.translatable("screen.iliketomoveit.waystone.elevator_levels", this.elevatorFloorCount), contentY + 58, MUTED);
            centered(graphics, Component.translatable("screen.iliketomoveit.waystone.rename_hint"), contentY + 71, MUTED);
        } else {
            if (!this.renameBox.isVisible()) {
                centered(graphics, Component.literal(this.sourceName), contentY + 23, TEXT);
            }
            centered(graphics, Component.translatable("screen.iliketomoveit.waystone.rename_hint"), contentY + 23 + (BUTTON_HEIGHT + 2), MUTED);
        }

        // An empty list shows only a message, but still calls super so the rename box renders.
        if (this.destinations.isEmpty()) {
            centered(graphics, Component.translatable(this.elevatorMode
                ? "screen.iliketomoveit.waystone.elevator_empty"
                : "screen.iliketomoveit.waystone.empty"), y + 6, MUTED);
            super.extractRenderState(graphics, mouseX, mouseY, tickProgress);
            return;
        }

        int visible = visibleRows();
        // The first row is clamped to the last full page, e.g. 10 destinations with 6 visible
        // gives a first index of at most 4.
        int first = Math.min(this.scroll, Math.max(0, this.destinations.size() - visible));
        for (int row = 0; row < visible && first + row < this.destinations.size(); row++) {
            WaystoneDestination destination = this.destinations.get(first + row);
            int rowY = y + row * ROW_HEIGHT;
            boolean hovered = mouseX >= x && mouseX < x + BUTTON_WIDTH && mouseY >= rowY && mouseY < rowY + BUTTON_HEIGHT;
            graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                BUTTON_TEXTURE,
                x,
                rowY,
                0.0F,
                0.0F,
                BUTTON_WIDTH,
                BUTTON_HEIGHT,
                BUTTON_WIDTH,
                BUTTON_HEIGHT,
                BUTTON_WIDTH,
                BUTTON_HEIGHT
            );
            if (hovered) {
                graphics.fill(x + 2, rowY + 2, x + BUTTON_WIDTH - 2, rowY + BUTTON_HEIGHT - 2, HOVER);
            }
            drawChoice(graphics, destination, x, rowY);
        }
        super.extractRenderState(graphics, mouseX, mouseY, tickProgress);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // While renaming, clicks go only to the widgets and never select a destination.
        if (this.renameBox != null && this.renameBox.isVisible()) {
            return super.mouseClicked(event, doubleClick);
        }

        int index = destinationIndexAt(event.x(), event.y());
        if (index < 0) {
            return super.mouseClicked(event, doubleClick);
        }

        // If the server cannot receive the payload, nothing is sent, but the screen still closes.
        if (ClientPlayNetworking.canSend(WaystoneTeleportPayload.ID)) {
            ClientPlayNetworking.send(new WaystoneTeleportPayload(this.source, this.destinations.get(index).pos()));
        }
        onClose();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.renameBox != null && this.renameBox.isVisible()) {
            // Escape while renaming only hides the box instead of closing the screen.
            if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
                submitRename();
                return true;
            }
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                cancelRename();
                return true;
            }
            return super.keyPressed(event);
        }

        // Each time R opens the box, its value is reset to sourceName, so unsent edits from
        // earlier attempts are discarded.
        if (event.key() == GLFW.GLFW_KEY_R && this.renameBox != null) {
            this.renameBox.setValue(this.sourceName);
            this.renameBox.setVisible(true);
            setFocused(this.renameBox);
            this.renameBox.setFocused(true);
            this.renameBox.moveCursorToEnd(false);
            return true;
        }

        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Returns false when every row fits, leaving the scroll event unconsumed.
        if (this.destinations.size() <= visibleRows()) {
            return false;
        }
        int maxScroll = Math.max(0, this.destinations.size() - visibleRows());
        // Moves one row per wheel event whatever the scroll magnitude; a positive scrollY moves
        // the list toward the top.
        this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int destinationIndexAt(double mouseX, double mouseY) {
        int headerHeight = this.elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
        int listHeight = Math.max(1, visibleRows()) * ROW_HEIGHT;
        int contentY = (this.height - (headerHeight + listHeight)) / 2;
        int x = (this.width - BUTTON_WIDTH) / 2;
        int y = contentY + headerHeight;
        if (mouseX < x || mouseX >= x + BUTTON_WIDTH || mouseY < y) {
            return -1;
        }
        // Example: mouseY = y + 50 gives row 2 with rowY = y + 48, which is inside the button.
        // mouseY = y + 70 also gives row 2, but 70 ≥ 68 falls in the gap, so it returns -1.
        int row = ((int) mouseY - y) / ROW_HEIGHT;
        if (row < 0 || row >= visibleRows()) {
            return -1;
        }
        int rowY = y + row * ROW_HEIGHT;
        if (mouseY < rowY || mouseY >= rowY + BUTTON_HEIGHT) {
            return -1;
        }
        // Uses the same clamp as rendering, so the clicked index matches the row drawn under the
        // cursor.
        int index = Math.min(this.scroll, Math.max(0, this.destinations.size() - visibleRows())) + row;
        return index >= 0 && index < this.destinations.size() ? index : -1;
    }

    private int contentY() {
        int headerHeight = this.elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
        int listHeight = Math.max(1, visibleRows()) * ROW_HEIGHT;
        return (this.height - (headerHeight + listHeight)) / 2;
    }

    private void submitRename() {
        // Surrounding whitespace is stripped and an empty name is not sent. The box closes whether
        // or not a payload went out.
        String value = this.renameBox.getValue().strip();
        if (!value.isEmpty() && ClientPlayNetworking.canSend(WaystoneRenamePayload.ID)) {
            ClientPlayNetworking.send(new WaystoneRenamePayload(this.source, value));
        }
        cancelRename();
    }

    private void cancelRename() {
        this.renameBox.setVisible(false);
        this.renameBox.setFocused(false);
        setFocused(null);
    }

    private int visibleRows() {
        // Example: height 200 gives (200 - 96) / 24 = 4 rows. Height 100 gives 0, which is raised
        // to the minimum of 3.
        return Math.max(3, Math.min(8, (this.height - 96) / ROW_HEIGHT));
    }

    private void drawChoice(GuiGraphicsExtractor graphics, WaystoneDestination destination, int x, int y) {
        String left;
        String right;
        if (this.elevatorMode) {
            left = Component.translatable("screen.iliketomoveit.waystone.elevator_go", destination.floorIndex()).getString()
                + " - " + elevatorDetail(destination);
            right = Component.translatable("screen.iliketomoveit.waystone.elevator_free").getString();
        } else {
            left = destination.name() + " - " + Component.translatable("screen.iliketomoveit.waystone.distance", destination.distance()).getString();
            right = destination.cost() == 0
                ? Component.translatable("screen.iliketomoveit.waystone.free").getString()
                : Component.translatable("screen.iliketomoveit.waystone.cost", destination.cost()).getString();
        }
        // An offset of 6 centers an 8-pixel line of text in the 20-pixel button.
        int textY = y + (BUTTON_HEIGHT - 8) / 2;
        int rightX = x + BUTTON_WIDTH - this.font.width(right) - 8;
        // The left text is cut to fit the space before the right-hand label, but is never given
        // less than 24 pixels.
        graphics.text(this.font, fit(left, Math.max(24, rightX - x - 16)), x + 8, textY, TEXT, true);
        graphics.text(this.font, right, rightX, textY, ACCENT, true);
    }

    private String elevatorDetail(WaystoneDestination destination) {
        // Floor 0 counts as the bottom and is checked first, so with a single floor it is labelled
        // bottom rather than top.
        String role = destination.floorIndex() == 0
            ? "screen.iliketomoveit.waystone.elevator_bottom"
            : destination.floorIndex() == this.elevatorFloorCount - 1
                ? "screen.iliketomoveit.waystone.elevator_top"
                : "screen.iliketomoveit.waystone.elevator_middle";
        return Component.translatable(role, destination.pos().getY()).getString();
    }

    private String fit(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        int end = text.length();
        // Removes one character at a time until the text plus "..." fits. If nothing fits, "..."
        // alone is returned, even if it is wider than maxWidth.
        while (end > 0 && this.font.width(text.substring(0, end) + "...") > maxWidth) {
            end--;
        }
        return end <= 0 ? "..." : text.substring(0, end) + "...";
    }

    private void centered(GuiGraphicsExtractor graphics, Component component, int y, int color) {
        // Centers horizontally by subtracting half the text width from the middle of the screen.
        graphics.text(this.font, component, this.width / 2 - this.font.width(component) / 2, y, color, true);
    }
}
