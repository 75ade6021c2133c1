/*
 * Shows and edits the program of a programmable block, styled either as a controller or as an
 * eight-bit computer according to the snapshot's controller flag. The screen is built from one
 * server snapshot that stays fixed while it is open, so the power state, port signals and item
 * counts shown are those at opening time. The text editor holds the program, and Save sends its
 * full text back with the block position. accent() and the panel* helpers keep colours and layout
 * consistent between init and rendering.
 */
package fr.zalvilio.sanctuary26.redstoner.client.gui;

import fr.zalvilio.sanctuary26.redstoner.network.OpenComputerPayload;
import fr.zalvilio.sanctuary26.redstoner.network.SaveComputerProgramPayload;
import fr.zalvilio.sanctuary26.redstoner.vm.RedstoneProgram;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

public final class ComputerScreen extends Screen {
    private static final int BACKDROP = 0xD8181010;
    private static final int PANEL = 0xFF241B1B;
    private static final int PANEL_CONTROLLER = 0xFF17202B;
    private static final int TEXT = 0xFFF2E7D5;
    private static final int MUTED = 0xFFAA9D91;
    private static final int ACTIVE = 0xFFFF5D5D;
    private static final int ACTIVE_CONTROLLER = 0xFF5DCBFF;

    private final OpenComputerPayload snapshot;
    private MultiLineEditBox editor;
    /**
     * Starts as the server's status text and is replaced locally by the sent message after Save;
     * it does not come from a server reply.
     */
    private String status;

    public ComputerScreen(OpenComputerPayload snapshot) {
        super(Component.translatable(
                snapshot.controller()
                        ? "screen.redstoner.controller.title"
                        : "screen.redstoner.eight_bit_computer.title"
        ));
        this.snapshot = snapshot;
        this.status = snapshot.status();
    }

    @Override
    protected void init() {
        int panelX = panelX();
        int panelY = panelY();
        int panelW = panelWidth();
        int panelH = panelHeight();
        // Leaves 190 pixels on the right for the port column drawn at w - 164, never shrinking
        // below 120. For a 700-wide panel the editor is 510 wide and ends 14 pixels before the
        // ports.
        int editorW = Math.max(120, panelW - 190);
        this.editor = MultiLineEditBox.builder()
                .setX(panelX + 12)
                .setY(panelY + 34)
                .setPlaceholder(Component.literal("LD A, NORTH\nOUT EAST, A\nHALT"))
                .setTextColor(TEXT)
                .setCursorColor(accent())
                .setTextShadow(false)
                .setShowBackground(true)
                .setShowDecorations(true)
                .build(this.font, editorW, panelH - 82, Component.translatable("screen.redstoner.computer.program"));
        // Caps typed text at the program size limit and at 128 lines before the stored program is
        // loaded.
        this.editor.setCharacterLimit(RedstoneProgram.MAX_PROGRAM_CHARS);
        this.editor.setLineLimit(128);
        this.editor.setValue(snapshot.program());
        addRenderableWidget(editor);

        addRenderableWidget(Button.builder(
                Component.translatable("screen.redstoner.computer.save"),
                button -> save()
        ).bounds(panelX + 12, panelY + panelH - 32, 90, 20).build());
        addRenderableWidget(Button.builder(
                Component.translatable("gui.done"),
                button -> onClose()
        ).bounds(panelX + panelW - 82, panelY + panelH - 32, 70, 20).build());
        // Focuses the editor so typing goes straight into the program.
        setInitialFocus(editor);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: backdrop, panel, labels, then super draws the widgets on top of the
        // panel.
        graphics.fill(0, 0, this.width, this.height, BACKDROP);
        int x = panelX();
        int y = panelY();
        int w = panelWidth();
        int h = panelHeight();
        graphics.fill(x, y, x + w, y + h, snapshot.controller() ? PANEL_CONTROLLER : PANEL);
        graphics.outline(x, y, w, h, accent());

        graphics.text(this.font, this.title, x + 12, y + 12, TEXT, false);
        graphics.text(this.font,
                Component.translatable(snapshot.powered()
                        ? "screen.redstoner.computer.online"
                        : "screen.redstoner.computer.standby"),
                x + w - 88, y + 12, snapshot.powered() ? accent() : MUTED, false);
        drawPorts(graphics, x + w - 164, y + 38);
        // The status line sits 19 pixels above the button row at h - 32.
        graphics.text(this.font, Component.literal(status), x + 12, y + h - 51, MUTED, false);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in single player while the screen is open.
        return false;
    }

    private void drawPorts(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.text(this.font, Component.translatable("screen.redstoner.computer.ports"), x, y, TEXT, false);
        int row = y + 18;
        // One row per direction, 13 pixels apart; a row is highlighted when either its input or
        // its output signal is above zero. With six directions starting at y + 18, the block below
        // begins at y + 102.
        for (Direction direction : Direction.values()) {
            int input = valueAt(snapshot.inputs(), direction);
            int output = valueAt(snapshot.outputs(), direction);
            graphics.text(this.font,
                    Component.literal(direction.getName().toUpperCase() + "  " + input + " \u2192 " + output),
                    x, row, input > 0 || output > 0 ? accent() : MUTED, false);
            row += 13;
        }
        row += 6;
        graphics.text(this.font, Component.literal("CMP " + snapshot.comparator()), x, row, MUTED, false);
        graphics.text(this.font, Component.literal("IN  " + snapshot.inputItems()), x, row + 13, MUTED, false);
        graphics.text(this.font, Component.literal("OUT " + snapshot.outputItems()), x, row + 26, MUTED, false);
        // The RAM label is fixed text chosen by the controller flag, not read from the snapshot.
        graphics.text(this.font,
                Component.literal(snapshot.controller() ? "RAM 1024 B" : "RAM 256 B"),
                x, row + 45, MUTED, false);
    }

    private void save() {
        // Sends only when the server accepts this payload type; otherwise the click does nothing
        // and the status stays as it was.
        if (ClientPlayNetworking.canSend(SaveComputerProgramPayload.TYPE)) {
            ClientPlayNetworking.send(new SaveComputerProgramPayload(snapshot.pos(), editor.getValue()));
            status = Component.translatable("screen.redstoner.computer.sent").getString();
        }
    }

    private int accent() {
        return snapshot.controller() ? ACTIVE_CONTROLLER : ACTIVE;
    }

    private int panelWidth() {
        // Keeps at least a 12-pixel margin on each side: on a 500-wide window the panel is 476
        // wide and panelX is 12.
        return Math.min(700, this.width - 24);
    }

    private int panelHeight() {
        return Math.min(410, this.height - 24);
    }

    private int panelX() {
        return (this.width - panelWidth()) / 2;
    }

    private int panelY() {
        return (this.height - panelHeight()) / 2;
    }

    // Signal values are indexed by direction ordinal; missing entries read as 0.
    private static int valueAt(int[] values, Direction direction) {
        return direction.ordinal() < values.length ? values[direction.ordinal()] : 0;
    }
}
