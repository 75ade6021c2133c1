/*
 * Shows a chest-style storage terminal whose item slots hold one page of entries sent by the
 * server. Every page, sort or search change goes back to the server as an inventory button click
 * whose id carries the value. The screen keeps its own requested page, which can run ahead of the
 * server's page so that quick scrolls add up, and containerTick reconciles the two. Search text is
 * sent as a diff: one added code point, one backspace, or a clear followed by every code point.
 * Drawing adds a page counter, a status line, compact slot totals, a tooltip total and a scroll
 * bar.
 */
package fr.zalvilio.sanctuary26.redstoner.client.gui;

import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalKeyRules;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalMenu;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalRules;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalSort;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Chest-shaped terminal showing one server-side page at a time.
 */
public final class StorageTerminalScreen extends AbstractContainerScreen<StorageTerminalMenu> {
    private static final Identifier TEXTURE =
            Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int TERMINAL_TOP = 18;
    private static final int TERMINAL_HEIGHT = 108;
    /**
     * The track is 4 px wide and starts 2 px inside the 8 px hover column at x 169 that the scroll
     * bar tooltip and click handling use.
     */
    private static final int SCROLL_X = 169 + 2;
    private static final int SCROLL_WIDTH = 4;

    /**
     * The page the client last asked for. It can be ahead of the server, and scroll steps count
     * from it rather than from the menu page.
     */
    private int requestedPage;
    /**
     * The server page seen at the previous tick. Comparing it with the current one shows which way
     * the server page moved.
     */
    private int lastServerPage;
    private EditBox searchBox;
    private Button sortButton;
    private String searchValue = "";
    /**
     * The query the server should hold after the button ids sent so far. searchChanged diffs each
     * edit against it.
     */
    private String sentSearchValue = "";
    private StorageTerminalSort sortMode = StorageTerminalSort.ALPHABETICAL;

    public StorageTerminalScreen(
            StorageTerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 222);
        // Both fields start at the menu page, so the first tick sees no server change.
        this.requestedPage = menu.page();
        this.lastServerPage = this.requestedPage;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelY = 6;
        this.searchBox = addRenderableWidget(new EditBox(
                this.font,
                this.leftPos + 8,
                this.topPos + 2,
                96,
                14,
                Component.translatable("screen.redstoner.storage_terminal.search")));
        this.searchBox.setMaxLength(StorageTerminalRules.MAX_SEARCH_LENGTH);
        this.searchBox.setHint(
                Component.translatable("screen.redstoner.storage_terminal.search"));
        // Restores the text kept in searchValue when init runs again. The responder is attached
        // only afterwards, so this restore sends no buttons.
        this.searchBox.setValue(searchValue);
        this.searchBox.setResponder(this::searchChanged);
        this.sortButton = addRenderableWidget(Button.builder(sortButtonLabel(), button -> requestSort())
                .bounds(this.leftPos + 108, this.topPos + 2, 34, 14)
                .tooltip(Tooltip.create(sortTooltip()))
                .build());
    }

    @Override
    public void extractBackground(
            GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                TEXTURE,
                this.leftPos,
                this.topPos,
                0.0f,
                0.0f,
                this.imageWidth,
                this.imageHeight,
                256,
                256);
        extractScrollBar(graphics);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The page number is 1-based and right-aligned so that it ends at x 168.
        Component page = Component.literal((menu.page() + 1) + "/" + menu.pageCount());
        graphics.text(this.font, page,
                169 - 1 - this.font.width(page), this.titleLabelY, 0xff404040, false);

        // A status other than READY takes priority. The no-results hint appears only when a
        // non-blank query left zero entries.
        if (menu.status() != StorageTerminalStatus.READY) {
            graphics.centeredText(this.font, menu.statusMessage(), this.imageWidth / 2, 68, 0xffaa3333);
        } else if (!searchValue.isBlank() && menu.totalEntries() == 0) {
            graphics.centeredText(this.font,
                    Component.translatable("screen.redstoner.storage_terminal.no_results"),
                    this.imageWidth / 2, 68, 0xff777777);
        }
    }

    @Override
    protected void extractSlot(
            GuiGraphicsExtractor graphics, Slot slot, final int mouseX, final int mouseY) {
        super.extractSlot(graphics, slot, mouseX, mouseY);
        // Only terminal slots get the overlay; player inventory slots keep the vanilla count. The
        // number comes from the menu total, not from the stack size. It is drawn only above 1 and
        // right-aligned to slot.x + 17, in compact form.
        if (slot.index < StorageTerminalMenu.TERMINAL_SLOT_COUNT && slot.hasItem()) {
            int total = menu.totalAt(slot.index);
            if (total > 1) {
                String count = StorageTerminalRules.compactCount(total);
                graphics.text(font, count, slot.x + 17 - font.width(count), slot.y + 9,
                        0xffffffff, true);
            }
        }
    }

    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        // hoveredSlot can be null. A "×total" line is added only for terminal slots that have a
        // positive total.
        if (this.hoveredSlot != null && this.hoveredSlot.index < StorageTerminalMenu.TERMINAL_SLOT_COUNT) {
            int total = menu.totalAt(this.hoveredSlot.index);
            if (total > 0) {
                tooltip.add(Component.literal("\u00d7" + total)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return tooltip;
    }

    @Override
    protected void extractTooltip(
    GuiGraphicsExtractor graphics,
    int mouseX,
    int mouseY
) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // Hovering the scroll column shows a page, container and entry summary.
        if (isHovering(169, TERMINAL_TOP, 8, TERMINAL_HEIGHT, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(
                            "screen.redstoner.storage_terminal.summary", menu.page() + 1,
                            menu.pageCount(), menu.containerCount(), menu.totalEntries()),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical != 0.0
                && isHovering(7, TERMINAL_TOP, 169, TERMINAL_HEIGHT, mouseX, mouseY)) {
            // Scrolling down (negative vertical) moves forward one page. The step counts from
            // requestedPage, so two notches from page 2 ask for 3 and then 4 before the server
            // answers.
            requestPage(requestedPage + (vertical < 0.0 ? 1 : -1));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean repeated) {
        // A click outside the focused search box drops its focus, and the click is still handled
        // below.
        if (searchBox != null && searchBox.isFocused()
                && !searchBox.isMouseOver(event.x(), event.y())) {
            clearSearchFocus();
        }
        if (event.button() == 0
                && isHovering(169, TERMINAL_TOP, 8, TERMINAL_HEIGHT,
                event.x(), event.y())) {
            // event.y() is a double, so this division is floating point. The clamp below 1 keeps
            // floor(relative * pageCount) under pageCount. For example, 4 pages and a click 54 px
            // down the 108 px track give 0.5, which is page index 2.
            double relative = Math.clamp(
                    (event.y() - this.topPos - TERMINAL_TOP) / TERMINAL_HEIGHT, 0.0D, 0.999999D);
            requestPage((int) Math.floor(relative * menu.pageCount()));
            return true;
        }
        return super.mouseClicked(event, repeated);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // When the key rule captures the inventory key, returning true stops the default handler.
        // That handler would otherwise close the screen while the key's letter is typed into the
        // search box.
        if (StorageTerminalKeyRules.capturesInventoryKey(
                searchBox != null && searchBox.isFocused(),
                minecraft != null && minecraft.options.keyInventory.matches(event))) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected void containerTick() {
        // requestedPage is only a local lead over the server. A changed server page replaces it
        // unless the lead lies further along in the same direction, so scrolls stack while the
        // server answers.
        int page = menu.page();
        // Worked example: the server moves from 2 to 3 while requestedPage is 5. Both signs are
        // +1, so 5 is kept. If requestedPage were 1, signum(-2) differs from +1, and the field
        // becomes 3.
        if (page != lastServerPage
                && Integer.signum(requestedPage - page) != Integer.signum(page - lastServerPage)) {
            this.requestedPage = page;
        }
        this.lastServerPage = page;
    }

    private void requestPage(int page) {
        // The local field is set even when no game mode exists to send the click. The page travels
        // as PAGE_BUTTON_BASE + target.
        int target = Math.clamp(page, 0, menu.pageCount() - 1);
        this.requestedPage = target;
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    StorageTerminalMenu.PAGE_BUTTON_BASE + target);
        }
    }

    private void requestSort() {
        sortMode = sortMode.next();
        // A new sort order restarts at the first page locally. The server's page replaces this
        // when it changes.
        requestedPage = 0;
        sortButton.setMessage(sortButtonLabel());
        sortButton.setTooltip(Tooltip.create(sortTooltip()));
        // The id carries the enum ordinal, so the order of StorageTerminalSort constants is part
        // of what the server decodes.
        sendMenuButton(StorageTerminalMenu.SORT_BUTTON_BASE + sortMode.ordinal());
    }

    private Component sortButtonLabel() {
        return Component.literal(switch (sortMode) {
            case ALPHABETICAL -> "A\u2192Z";
            case COUNT_DESCENDING -> "1\u2193";
            case COUNT_ASCENDING -> "1\u2191";
        });
    }

    private Component sortTooltip() {
        return Component.translatable("screen.redstoner.storage_terminal.sort",
                Component.translatable("screen.redstoner.storage_terminal.sort."
                        + sortMode.translationSuffix()));
    }

    private void searchChanged(String value) {
        String previous = sentSearchValue;
        searchValue = value;
        // Any edit restarts the local page at 0.
        requestedPage = 0;

        // Sends only the difference when one code point was typed or deleted, otherwise resends the whole query.
        if (value.startsWith(previous) && value.codePointCount(previous.length(), value.length()) == 1) {
            sendMenuButton(StorageTerminalMenu.SEARCH_CODEPOINT_BUTTON_BASE
                    + value.codePointAt(previous.length()));
        } else if (previous.startsWith(value)
                && previous.codePointCount(value.length(), previous.length()) == 1) {
            sendMenuButton(StorageTerminalMenu.SEARCH_BACKSPACE_BUTTON);
        } else {
            sendMenuButton(StorageTerminalMenu.SEARCH_CLEAR_BUTTON);
            value.codePoints().forEach(codePoint ->
                    sendMenuButton(StorageTerminalMenu.SEARCH_CODEPOINT_BUTTON_BASE + codePoint));
        }
        // Recorded after sending, so the next edit is diffed against what the server was sent.
        sentSearchValue = value;
    }

    /**
     * With no game mode the click is dropped without notice.
     */
    private void sendMenuButton(int buttonId) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    private void clearSearchFocus() {
        searchBox.setFocused(false);
        // Clearing the screen's focused child as well stops key events from still reaching the
        // box.
        setFocused(null);
    }

    private void extractScrollBar(GuiGraphicsExtractor graphics) {
        int x = this.leftPos + SCROLL_X;
        int y = this.topPos + TERMINAL_TOP;
        graphics.fill(x, y, x + SCROLL_WIDTH, y + TERMINAL_HEIGHT, 0xff8b8b8b);
        int pages = menu.pageCount();
        // Example: 4 pages give a 27 px thumb and 81 px of travel, so page index 2 sits 54 px
        // down. 20 pages give 108 / 20 = 5, which is raised to the 8 px minimum.
        int thumbHeight = Math.max(8, TERMINAL_HEIGHT / pages);
        int travel = TERMINAL_HEIGHT - thumbHeight;
        // The thumb follows the server page, not requestedPage. A single page pins it to the top,
        // which also avoids dividing by zero.
        int thumbY = y + (pages <= 1 ? 0 : (menu.page() * travel) / (pages - 1));
        graphics.fill(x, thumbY, x + SCROLL_WIDTH, thumbY + thumbHeight, 0xffe0e0e0);
        graphics.outline(x, y, SCROLL_WIDTH, TERMINAL_HEIGHT, 0xff373737);
    }
}
