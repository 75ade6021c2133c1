/*
 * Client-side shop screen with three tabs: a daily page of flash offers in a fixed 3×3 grid with
 * locked slots, a searchable and paged catalog whose grid size the player picks, and an operator
 * page with reroll and reset actions. All state is kept in fields, and every change (tab, page,
 * search text, grid size, a new snapshot or a new experience level) calls rebuildWidgets, which
 * runs init again so the buttons are recreated from those fields and the latest
 * SanctuaryClientShop snapshot. Buttons send ShopActionPayload requests. tick rebuilds the screen
 * when the snapshot object or the level changes. Rendering draws the cards, then the widgets, then
 * the price labels over the buttons.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.network.ShopActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopRequestPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopCatalogBrowse;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopProgression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SanctuaryShopScreen extends Screen {
    /**
     * Number of daily offer slots; it is also the end bound when locked slots are drawn and given
     * buttons.
     */
    private static final int PAGE_SIZE = 9;
    private static final int GRID_COLUMNS = 3;
    private static final int GRID_ROWS = 3;
    private static final int TOOLBAR_Y = 48;
    /**
     * Width kept free between the "<"/">" buttons and the search box for the "page x/y" label.
     */
    private static final int PAGE_LABEL_WIDTH = 44;

    private final Screen parent;
    /**
     * Label, currency and price drawn over each buy or save button, whose own text is empty. init
     * clears it because every rebuild adds the hints again.
     */
    private final List<ActionHint> actionHints = new ArrayList<>();
    /**
     * Snapshot the widgets were built from. tick compares it by reference with the current one to
     * detect that a new payload has arrived.
     */
    private ShopSnapshotPayload rendered;
    private boolean catalogPage;
    private boolean operatorPage;
    private boolean confirmCatalogReset;
    /**
     * Stays true across rebuilds, so the first init sends the initial ShopRequestPayload and later
     * rebuilds of the same screen do not.
     */
    private boolean requested;
    /**
     * Flash end timestamp for which a refresh was already requested. Long.MIN_VALUE means none
     * yet, and it limits tick to one request per expiry time.
     */
    private long requestedRefreshForExpiry = Long.MIN_VALUE;
    private int page;
    /**
     * Level the slot-unlock buttons were enabled against, or -1 without a player. tick rebuilds
     * when it changes.
     */
    private int renderedExperienceLevel = -1;
    /**
     * Kept outside the EditBox because each rebuild creates a new box. The value is copied back
     * into it.
     */
    private String catalogSearch = "";
    /**
     * Set by typing and cleared by clicking elsewhere, so the rebuilt search box gets focus back
     * only while the player is typing.
     */
    private boolean catalogSearchFocused;
    private EditBox catalogSearchBox;

    public SanctuaryShopScreen(Screen parent) {
        super(Component.translatable("screen.sanctuary.shop.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Reads the latest snapshot every time. Because a rebuild runs this method, the new
        // buttons reflect the newest balances and offers.
        rendered = SanctuaryClientShop.snapshot();
        this.renderedExperienceLevel = minecraft != null && minecraft.player != null
                ? minecraft.player.experienceLevel
                : -1;
        actionHints.clear();
        catalogSearchBox = null;
        // If the snapshot is missing or no longer grants operator rights, leave the operator tab
        // and drop a pending reset confirmation.
        if (rendered == null || !rendered.operator()) {
            operatorPage = false;
            confirmCatalogReset = false;
        }
        int center = this.width / 2;
        boolean showOperator = rendered != null && rendered.operator();
        // With the operator tab there are three 96-px tabs at center-148, center-48 and center+52,
        // with 4-px gaps. Without it there are two 110-px tabs at center-114 and center+4.
        int dailyX = showOperator ? center - 148 : center - 114;
        int catalogX = showOperator ? center - 48 : center + 4;
        int tabWidth = showOperator ? 96 : 110;
        addRenderableWidget(Button.builder(Component.translatable(
                "screen.sanctuary.shop.daily"), button -> {
                    this.catalogPage = false;
                    this.operatorPage = false;
                    this.confirmCatalogReset = false;
                    this.page = 0;
                    rebuildWidgets();
                }).bounds(dailyX, 27, tabWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(
                "screen.sanctuary.shop.catalog"), button -> {
                    this.catalogPage = true;
                    this.operatorPage = false;
                    this.confirmCatalogReset = false;
                    this.page = 0;
                    rebuildWidgets();
                }).bounds(catalogX, 27, tabWidth, 20).build());
        if (showOperator) {
            Button operator = addRenderableWidget(Button.builder(Component.translatable(
                    "screen.sanctuary.shop.operator"), button -> {
                        this.operatorPage = true;
                        this.confirmCatalogReset = false;
                        this.page = 0;
                        rebuildWidgets();
                    }).bounds(center + 52, 27, 96, 20).build());
            // The operator tab is disabled while it is open. The daily and catalog tabs stay
            // clickable.
            operator.active = !operatorPage;
        }
        // Math.max keeps the Done button at least 6 px from the top on very short windows.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(center - 100, Math.max(6, this.height - 28), 200, 20).build());

        if (operatorPage && rendered != null && rendered.operator()) {
            addRenderableWidget(Button.builder(Component.translatable(
                    "screen.sanctuary.shop.operator_reroll"), button -> action("operator_reroll", ""))
                    .bounds(center - 100, 83, 200, 20).build());
            // Resetting the catalog takes two clicks: the first one only arms the confirmation.
            addRenderableWidget(Button.builder(Component.translatable(confirmCatalogReset
                    ? "screen.sanctuary.shop.operator_reset_confirm"
                    : "screen.sanctuary.shop.operator_reset_catalog"), button -> {
                        if (!confirmCatalogReset) {
                            confirmCatalogReset = true;
                            rebuildWidgets();
                        } else {
                            confirmCatalogReset = false;
                            action("operator_reset", "");
                            rebuildWidgets();
                        }
                    }).bounds(center - 100, 109, 200, 20).build());
        } else {
            // page is clamped here because the offer count can shrink between rebuilds, after a
            // search or a new snapshot. Example: 20 offers, 9 per page, page 5 is clamped by
            // ShopCatalogBrowse.clampPage.
            List<ShopOffer> offers = visibleOffers();
            int perPage = pageSize();
            page = ShopCatalogBrowse.clampPage(page, offers.size(), perPage);
            // Example: page 2 with 9 per page and 20 offers gives start 18 and end 20, so the two
            // offers fill grid cells 0 and 1.
            int start = page * perPage;
            int end = Math.min(offers.size(), start + perPage);
            GridLayout layout = gridLayout();
            for (int index = start; index < end; index++) {
                addOfferButtons(offers.get(index), index - start, layout);
            }

            if (!catalogPage && rendered != null) {
                addLockedOfferButtons(layout);
            }

            if (catalogPage) {
                addCatalogToolbar(layout, offers.size());
            }
        }
        // canSend is false when the server has not registered the request channel. In that case
        // nothing is sent and requested stays false, so a later rebuild tries again.
        if (!requested && ClientPlayNetworking.canSend(ShopRequestPayload.ID)) {
            requested = true;
            ClientPlayNetworking.send(new ShopRequestPayload());
        }
    }

    /**
     * Toolbar row, left to right: "<" at left, ">" at left+36, the page label at left+72, the
     * search box, then three 34-px grid buttons spaced 38 px apart. Their total span is 110 px,
     * which is actionsWidth.
     */
    private void addCatalogToolbar(GridLayout layout, int offerCount) {
        int perPage = pageSize();
        Button previous = addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            page = Math.max(0, page - 1);
            rebuildWidgets();
        }).bounds(layout.left(), TOOLBAR_Y, 32, 18).build());
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            // Not bounded here. The next button is disabled on the last page, and init clamps page
            // anyway.
            page++;
            rebuildWidgets();
        }).bounds(layout.left() + 36, TOOLBAR_Y, 32, 18).build());
        previous.active = page > 0;
        // Example with 9 per page and 10 offers: on page 0, 9 < 10 so next is active; on page 1,
        // 18 < 10 is false.
        next.active = (page + 1) * perPage < offerCount;

        int actionsWidth = 110;
        int searchX = layout.left() + 72 + PAGE_LABEL_WIDTH + 4;
        // On the narrowest 240-px panel the formula gives 4 px, so the box is held at 72 px.
        int searchWidth = Math.max(72,
                layout.width() - 72 - PAGE_LABEL_WIDTH - 4 - actionsWidth - 6);
        catalogSearchBox = addRenderableWidget(new EditBox(font, searchX, TOOLBAR_Y,
                searchWidth, 18, Component.translatable("screen.sanctuary.shop.search")));
        catalogSearchBox.setMaxLength(ShopCatalogBrowse.MAX_SEARCH_LENGTH);
        catalogSearchBox.setHint(Component.translatable("screen.sanctuary.shop.search_hint"));
        // The old text is restored before the responder is attached, so restoring it does not
        // reach catalogSearchChanged.
        catalogSearchBox.setValue(catalogSearch);
        catalogSearchBox.setResponder(this::catalogSearchChanged);
        if (catalogSearchFocused) {
            setInitialFocus(catalogSearchBox);
        }

        int gridX = searchX + searchWidth + 6;
        for (int grid = 3; grid <= 5; grid++) {
            // A final copy of the loop variable so the lambda can capture it.
            final int selected = grid;
            Button mode = addRenderableWidget(Button.builder(
                    Component.literal(selected + "×" + selected),
                    button -> setCatalogGrid(selected))
                    .bounds(gridX + (selected - 3) * 38,
                            TOOLBAR_Y, 34, 18)
                    .tooltip(Tooltip.create(Component.translatable(
                            "screen.sanctuary.shop.grid", selected, selected)))
                    .build());
            // The currently selected grid size is shown disabled.
            mode.active = catalogGrid() != selected;
        }
    }

    /**
     * Adds the buy button, and on the daily page also the save-to-catalog button, to one card.
     * Both have empty text and get their label from an ActionHint.
     */
    private void addOfferButtons(ShopOffer offer, int visibleIndex, GridLayout layout) {
        Card card = layout.card(visibleIndex);
        // Buttons sit 21 px above the card bottom. They are 18 px high, which leaves a 3-px
        // margin.
        int actionY = card.y() + card.height() - 21;
        // An offer counts as saved when the catalog already holds an offer with the same itemId.
        boolean saved = rendered != null && rendered.catalogOffers().stream()
                .anyMatch(value -> value.itemId().equals(offer.itemId()));
        // In the catalog the buy button spans the card with 3-px margins. On the daily page the
        // card is split. Example with a 100-px card: buy is 45 px at x+3, and save is at x+51 with
        // width 100-45-9 = 46, so an odd pixel goes to save.
        int buyWidth = catalogPage ? card.width() - 6 : (card.width() - 9) / 2;
        Button buy = addRenderableWidget(Button.builder(Component.empty(),
                button -> action(catalogPage ? "buy_catalog" : "buy_flash", offer.itemId()))
                .bounds(card.x() + 3, actionY, buyWidth, 18).build());
        // Enabled only with a delivery box and enough rubies in the snapshot.
        buy.active = rendered != null && rendered.hasDeliveryBox()
                && rendered.rubies() >= offer.rubyPrice();
        actionHints.add(new ActionHint(card.x() + 3, actionY, buyWidth, 18,
                Component.translatable("screen.sanctuary.shop.action_buy"),
                currency("ruby"), offer.rubyPrice()));

        if (!catalogPage) {
            int saveX = card.x() + 6 + buyWidth;
            int saveWidth = card.width() - buyWidth - 9;
            Button unlock = addRenderableWidget(Button.builder(Component.empty(),
                    button -> action("unlock", offer.itemId()))
                    .bounds(saveX, actionY, saveWidth, 18).build());
            // Disabled once the item is saved, and the hint then shows the "saved" text instead of
            // "save".
            unlock.active = !saved && rendered != null && rendered.hasDeliveryBox()
                    && rendered.sapphires() >= offer.sapphireCost();
            actionHints.add(new ActionHint(saveX, actionY, saveWidth, 18,
                    Component.translatable(saved ? "screen.sanctuary.shop.saved"
                            : "screen.sanctuary.shop.action_save"),
                    currency("sapphire"), offer.sapphireCost()));
        }
    }

    /**
     * Cards from visibleOfferSlots up to PAGE_SIZE are locked. Example: 5 visible slots means
     * cards 5 to 8, shown as slots 6 to 9, each with its level cost from ShopProgression.slotCost.
     */
    private void addLockedOfferButtons(GridLayout layout) {
        int visible = ShopProgression.clampSlots(rendered.visibleOfferSlots());
        for (int index = visible; index < PAGE_SIZE; index++) {
            Card card = layout.card(index);
            int slotNumber = index + 1;
            int cost = ShopProgression.slotCost(slotNumber);
            // The button is 18 px high and centered on the card, so its top is at mid-height minus
            // 9.
            Button unlock = addRenderableWidget(Button.builder(Component.translatable(
                    "screen.sanctuary.shop.unlock_slot_compact", slotNumber, cost),
                    button -> action("buy_slot", ""))
                    .bounds(card.x() + 3, card.y() + card.height() / 2 - 9,
                            card.width() - 6, 18)
                    .build());
            // Only the next locked slot can be bought.
            unlock.active = index == visible && cost >= 0 && renderedExperienceLevel >= cost;
        }
    }

    @Override
    public void tick() {
        // Takes the snapshot and level every tick, so a server reply or a level-up enables or
        // disables buttons without reopening the screen.
        ShopSnapshotPayload latest = SanctuaryClientShop.snapshot();
        int experienceLevel = minecraft != null && minecraft.player != null
                ? minecraft.player.experienceLevel
                : -1;
        if (latest != rendered || experienceLevel != renderedExperienceLevel) {
            rebuildWidgets();
        }
        // After the flash offers expire, asks once for a new snapshot. If the reply keeps the same
        // end time, no further request is sent until a different end time arrives.
        if (rendered != null && System.currentTimeMillis() >= rendered.flashEndsAtEpochMillis()
                && requestedRefreshForExpiry != rendered.flashEndsAtEpochMillis()
                && ClientPlayNetworking.canSend(ShopRequestPayload.ID)) {
            requestedRefreshForExpiry = rendered.flashEndsAtEpochMillis();
            ClientPlayNetworking.send(new ShopRequestPayload());
        }
    }

    /**
     * Drawing order matters: cards and texts first, then super draws the widgets, then
     * drawActionHints puts the price labels on top of the buttons.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        GridLayout layout = gridLayout();
        graphics.centeredText(font, title, width / 2, 9, 0xFFFFFFFF);
        if (rendered == null) {
            graphics.centeredText(font, Component.translatable("screen.sanctuary.shop.loading"), width / 2, 92, 0xFFAAAAAA);
        } else {
            if (!operatorPage) {
                if (!catalogPage) {
                    // Timer for the daily rotation. The catalog has no expiry.
                    String flashTimer = flashTimeRemaining(rendered.flashEndsAtEpochMillis());
                    graphics.text(font, Component.translatable("screen.sanctuary.shop.flash_timer",
                            flashTimer), layout.left(), 53, 0xFFFFD45C);
                }
                drawBalance(graphics);
                // A negative next-slot cost is taken to mean every slot is unlocked. The message
                // is centered in the left part of the panel, up to 120 px from its left edge.
                if (!catalogPage && rendered.nextSlotLevelCost() < 0) {
                    graphics.centeredText(font, Component.translatable(
                            "screen.sanctuary.shop.slots_maximum",
                            rendered.visibleOfferSlots(), PAGE_SIZE),
                            layout.left() + Math.min(240, layout.width() / 2) / 2,
                            63, 0xFF80E09A);
                }
                if (catalogPage) {
                    drawCatalogPage(graphics, layout);
                }
            }
            if (!operatorPage && !rendered.hasDeliveryBox()) {
                // On the catalog page the grid fills the screen, so the warning goes near the
                // bottom. On the daily page it sits above the grid.
                graphics.centeredText(font, Component.translatable("screen.sanctuary.shop.no_box"), width / 2, catalogPage ? Math.max(68, height - 54) : 58, 0xFFFF7070);
            }
            // The status string is appended to a translation key. An empty status shows nothing.
            if (!rendered.status().isEmpty()) {
                graphics.centeredText(font, Component.translatable(
                        "screen.sanctuary.shop.status." + rendered.status()),
                        width / 2, Math.max(68, height - 41), 0xFF80E09A);
            }
            if (operatorPage) {
                graphics.centeredText(font, Component.translatable("screen.sanctuary.shop.operator_title"),
                        width / 2, 58, 0xFFFFD45C);
                graphics.centeredText(font, Component.translatable("screen.sanctuary.shop.operator_description"),
                        width / 2, 70, 0xFFB9B9B9);
            } else {
                drawOffers(graphics, mouseX, mouseY, layout);
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
        drawActionHints(graphics, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // When ShopCatalogBrowse.capturesInventoryKey says the inventory key is captured, given
        // the search box focus and whether the key matches, returning true consumes the key so
        // super.keyPressed never sees it.
        if (ShopCatalogBrowse.capturesInventoryKey(
                catalogSearchBox != null && catalogSearchBox.isFocused(),
                minecraft != null && minecraft.options.keyInventory.matches(event))) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click outside the focused search box unfocuses it and clears the remembered flag, so
        // the next rebuild does not steal focus back.
        if (catalogSearchBox != null && catalogSearchBox.isFocused()
                && !catalogSearchBox.isMouseOver(event.x(), event.y())) {
            catalogSearchFocused = false;
            setFocused(null);
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY,
            double scrollX, double scrollY) {
        // Scrolling down (negative scrollY) moves one page forward. The event is consumed only
        // when the clamped page actually changes, otherwise it falls through to super.
        if (catalogPage && !operatorPage && scrollY != 0.0) {
            int next = page + (scrollY < 0.0 ? 1 : -1);
            int clamped = ShopCatalogBrowse.clampPage(next, visibleOffers().size(), pageSize());
            if (clamped != page) {
                page = clamped;
                rebuildWidgets();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void drawOffers(GuiGraphicsExtractor graphics, int mouseX, int mouseY, GridLayout layout) {
        List<ShopOffer> offers = visibleOffers();
        int perPage = pageSize();
        // Uses the same paging as init. page was already clamped there, and Math.min still
        // prevents a start past the list end.
        int start = Math.min(page * perPage, offers.size());
        int end = Math.min(offers.size(), start + perPage);
        for (int index = start; index < end; index++) {
            ShopOffer offer = offers.get(index);
            int visible = index - start;
            Card card = layout.card(visible);
            graphics.fill(card.x(), card.y(), card.x() + card.width(), card.y() + card.height(), 0x38000000);
            graphics.outline(card.x(), card.y(), card.width(), card.height(), 0x697F7F7F);
            ItemStack stack = offer.stack();
            // Cards narrower than 90 px or lower than 70 px use a 16-px icon. Larger cards use a
            // 32-px icon and wider padding.
            boolean compact = card.width() < 90 || card.height() < 70;
            float itemScale = compact ? 1.0F : 2.0F;
            int iconSize = Math.round(16 * itemScale);
            int itemX = card.x() + (compact ? 4 : 7);
            int itemY = card.y() + (compact ? 4 : 6);
            drawScaledItem(graphics, stack, itemX, itemY, itemScale);
            int textX = itemX + iconSize + 4;
            // Names are cut to the space right of the icon, but never to less than 12 px.
            int textWidth = Math.max(12, card.x() + card.width() - 4 - textX);
            graphics.text(font, Component.literal(font.plainSubstrByWidth(
                    stack.getHoverName().getString(), textWidth)), textX,
                    itemY + (compact ? 2 : 2), 0xFFFFFFFF);
            if (offer.count() > 1) {
                int countY = compact ? itemY + 2 + font.lineHeight : itemY + 15;
                // Skip the count when it would overlap the action buttons.
                if (countY + font.lineHeight <= card.y() + card.height() - 22) {
                    graphics.text(font, Component.literal("×" + offer.count()),
                            textX, countY, 0xFFB9B9B9);
                }
            }
            // The item tooltip covers only the card area above the buttons, so it does not fight
            // the price tooltip of the hints.
            if (mouseX >= card.x() && mouseX < card.x() + card.width()
                    && mouseY >= card.y() && mouseY < card.y() + card.height() - 21) {
                graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
            }
        }
        // Locked daily cards are drawn dimmer. Their label sits 23 px above center, clear of the
        // unlock button centered below it.
        if (!catalogPage && rendered != null) {
            int visible = ShopProgression.clampSlots(rendered.visibleOfferSlots());
            for (int index = visible; index < PAGE_SIZE; index++) {
                Card card = layout.card(index);
                graphics.fill(card.x(), card.y(), card.x() + card.width(),
                        card.y() + card.height(), 0x24000000);
                graphics.outline(card.x(), card.y(), card.width(), card.height(), 0x455F5F5F);
                graphics.centeredText(font, Component.translatable(
                        "screen.sanctuary.shop.locked_offer", index + 1),
                        card.x() + card.width() / 2,
                        card.y() + card.height() / 2 - 23, 0xFF8A8A8A);
            }
        }
        // In the catalog, an empty result after a non-empty normalized search shows "no results".
        // Otherwise the list itself is empty.
        if (offers.isEmpty()) {
            graphics.centeredText(font, Component.translatable(
                    catalogPage && !ShopCatalogBrowse.normalize(catalogSearch).isEmpty()
                            ? "screen.sanctuary.shop.catalog_no_results"
                            : "screen.sanctuary.shop.catalog_empty"),
                    width / 2, 112, 0xFF555555);
        }
    }

    private void drawCatalogPage(GuiGraphicsExtractor graphics, GridLayout layout) {
        int itemCount = visibleOffers().size();
        int perPage = pageSize();
        int pageCount = ShopCatalogBrowse.pageCount(itemCount, perPage);
        // clampPage is 0-based, so 1 is added for display. The label is centered in the
        // PAGE_LABEL_WIDTH gap after the arrows.
        int currentPage = ShopCatalogBrowse.clampPage(page, itemCount, perPage) + 1;
        graphics.centeredText(font, Component.translatable(
                "screen.sanctuary.shop.page", currentPage, pageCount),
                layout.left() + 72 + PAGE_LABEL_WIDTH / 2, TOOLBAR_Y + 5, 0xFFD0D0D0);
    }

    private void drawActionHints(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (ActionHint hint : actionHints) {
            String price = Integer.toString(hint.price());
            // Width of label + 3-px gap + 8-px half-size icon + 2-px gap + price. It is used to
            // center the row on the button, with at least 2 px of indent when it does not fit.
            int contentWidth = font.width(hint.action()) + 3 + 8 + 2 + font.width(price);
            int x = hint.x() + Math.max(2, (hint.width() - contentWidth) / 2);
            graphics.text(font, hint.action(), x, hint.y() + 5, 0xFFFFFFFF);
            x += font.width(hint.action()) + 3;
            drawMiniItem(graphics, hint.currency(), x, hint.y() + 5);
            // The price starts 10 px after the icon position: 8 px of icon plus 2 px of gap.
            graphics.text(font, Component.literal(price), x + 10, hint.y() + 5, 0xFFFFFFFF);
            if (hint.contains(mouseX, mouseY)) {
                graphics.setComponentTooltipForNextFrame(font, List.of(
                        Component.translatable("screen.sanctuary.shop.currency_cost",
                                hint.price(), hint.currency().getHoverName())), mouseX, mouseY);
            }
        }
    }

    private static void drawLargeItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        drawScaledItem(graphics, stack, x, y, 2F);
    }

    /**
     * Translating before scaling keeps x and y in screen pixels while the item is drawn at scale.
     * Push and pop keep the transform from leaking into later draws.
     */
    private static void drawScaledItem(GuiGraphicsExtractor graphics, ItemStack stack,
            int x, int y, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
    }

    /**
     * At half scale the 16-px item is 8 px wide, the icon width that drawActionHints reserves.
     */
    private static void drawMiniItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(0.5F, 0.5F);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
    }

    private void drawBalance(GuiGraphicsExtractor graphics) {
        ItemStack ruby = currency("ruby");
        ItemStack sapphire = currency("sapphire");
        String rubyAmount = Long.toString(rendered.rubies());
        String sapphireAmount = Long.toString(rendered.sapphires());
        // Widths: ruby icon plus gap (18), ruby amount, 12-px spacing, sapphire icon (16) plus gap
        // (2), sapphire amount. The purse is right-aligned 8 px from the screen edge.
        int purseWidth = 18 + font.width(rubyAmount) + 12 + 16 + 2 + font.width(sapphireAmount);
        int x = Math.max(6, width - purseWidth - 8);
        int y = Math.max(6, height - 26);
        // Move the purse up when it would collide with the Done button.
        if (x < width / 2 + 106) {
            y = Math.max(6, height - 50);
        }
        graphics.item(ruby, x, y);
        graphics.text(font, Component.literal(rubyAmount), x + 18, y + 5, 0xFFFF7777);
        x += 18 + font.width(rubyAmount) + 12;
        graphics.item(sapphire, x, y);
        graphics.text(font, Component.literal(sapphireAmount), x + 18, y + 5, 0xFF7FA9FF);
    }

    /**
     * Looks the item up in the "anotherworld" namespace. An unregistered id gives an AIR stack
     * instead of null.
     */
    private static ItemStack currency(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("anotherworld", path))
                .map(ItemStack::new).orElseGet(() -> new ItemStack(Items.AIR));
    }

    private static String flashTimeRemaining(long endsAtEpochMillis) {
        // Adding 999 rounds up, so 0.5 s left shows 00:01. Past expiry it shows zero. Example:
        // 3,725,000 ms gives 3725 s, which is 1:02:05; 125 s gives 02:05.
        long seconds = Math.max(0L, (endsAtEpochMillis - System.currentTimeMillis() + 999L) / 1000L);
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        long remainder = seconds % 60L;
        return hours > 0L
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, remainder)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, remainder);
    }

    /**
     * Empty without a snapshot or on the operator page. The daily page lists the snapshot's offers
     * as they are. The catalog is filtered by the search on item id and displayed name.
     */
    private List<ShopOffer> visibleOffers() {
        if (rendered == null || operatorPage) {
            return List.of();
        }
        if (!catalogPage) {
            return rendered.dailyOffers();
        }
        return ShopCatalogBrowse.filter(rendered.catalogOffers(), catalogSearch,
                ShopOffer::itemId, offer -> offer.stack().getHoverName().getString());
    }

    private int catalogGrid() {
        // The grid size is stored in SanctuaryShopOptions, not in this screen, so it outlives the
        // screen instance.
        return SanctuaryShopOptions.catalogGrid();
    }

    private int pageSize() {
        return catalogPage ? ShopCatalogBrowse.pageSize(catalogGrid()) : PAGE_SIZE;
    }

    /**
     * The responder fires on every edit. An unchanged value is ignored. Otherwise the page resets
     * and the focus flag is set, because the rebuild replaces the EditBox.
     */
    private void catalogSearchChanged(String value) {
        if (value.equals(catalogSearch)) {
            return;
        }
        catalogSearch = value;
        catalogSearchFocused = true;
        page = 0;
        rebuildWidgets();
    }

    private void setCatalogGrid(int requested) {
        // The requested size is clamped first. A size equal to the current one is ignored, so a
        // no-op keeps the page.
        int next = ShopCatalogBrowse.clampGrid(requested);
        if (next == catalogGrid()) {
            return;
        }
        SanctuaryShopOptions.setCatalogGrid(next);
        page = 0;
        rebuildWidgets();
    }

    private GridLayout gridLayout() {
        // The panel is the window width minus 6 px per side, kept between 240 and 720 px. Example:
        // a 427-px window gives a 415-px panel at left 6.
        int panelWidth = Math.max(240, Math.min(720, width - 12));
        int left = width / 2 - panelWidth / 2;
        int top = 74;
        // Space below the 74-px top minus 36 px for the status line and Done button, but at least
        // 174 px. Example: a 240-px window gives 130, so 174 is used.
        int availableHeight = Math.max(174, height - top - 36);
        int grid = catalogGrid();
        // The daily page is always 3×3. Only the catalog follows the chosen grid.
        int columns = catalogPage ? grid : GRID_COLUMNS;
        int rows = catalogPage ? grid : GRID_ROWS;
        return new GridLayout(left, top, panelWidth, availableHeight, columns, rows);
    }

    private void action(String action, String itemId) {
        // The request is dropped without notice when the server cannot receive the channel.
        if (ClientPlayNetworking.canSend(ShopActionPayload.ID)) {
            ClientPlayNetworking.send(new ShopActionPayload(action, itemId));
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the shop instead of closing to the game.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps single-player running while the shop is open.
        return false;
    }

    private record Card(int x, int y, int width, int height) {}

    private record GridLayout(int left, int top, int width, int height, int columns, int rows) {
        private static final int GAP = 6;

        /**
         * Integer division leaves any spare pixels at the right and bottom. Example: 415 px wide
         * with 3 columns and 6-px gaps gives 134-px cards, and index 4 lands at column 1, row 1, x
         * = left+140. Math.max guards against zero columns or rows.
         */
        Card card(int index) {
            int cols = Math.max(1, columns);
            int gridRows = Math.max(1, rows);
            int cardWidth = (width - GAP * (cols - 1)) / cols;
            int cardHeight = (height - GAP * (gridRows - 1)) / gridRows;
            int column = index % cols;
            int row = index / cols;
            return new Card(left + column * (cardWidth + GAP), top + row * (cardHeight + GAP),
                    cardWidth, cardHeight);
        }
    }

    private record ActionHint(int x, int y, int width, int height,
            Component action, ItemStack currency, int price) {
        /**
         * Half-open bounds, so the right and bottom edges belong to the next area.
         */
        boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
