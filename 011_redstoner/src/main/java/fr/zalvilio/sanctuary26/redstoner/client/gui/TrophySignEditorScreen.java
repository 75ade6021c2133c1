/*
 * Edits the ordered list of ranking metrics shown by a trophy sign, capped at 16 pages, together
 * with its display mode, and sends both to the server in one payload on save. The left column
 * lists configurable metrics sorted by label, filters them by search text and shows five at a
 * time. Clicking a metric adds it, or selects it if it is already in the list. The right column
 * shows the chosen pages five at a time with selection, reordering and removal. Each action
 * changes pages, selectedPage or an offset and then calls refreshWidgets, which rewrites labels,
 * visibility and active flags; tick calls it as well.
 */
package fr.zalvilio.sanctuary26.redstoner.client.gui;

import fr.zalvilio.sanctuary26.redstoner.network.OpenTrophySignEditorPayload;
import fr.zalvilio.sanctuary26.redstoner.network.SaveTrophySignPayload;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophyDisplayMode;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingMetric;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingUnit;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Multi-page trophy sign editor with a searchable metric catalogue. */
public final class TrophySignEditorScreen extends Screen {
    private static final int VISIBLE_ROWS = 5;
    private static final int PANEL_WIDTH = 328;
    private static final int PANEL_HEIGHT = 250;
    private static final int COLUMN_WIDTH = 148;
    private static final int GAP = 8;
    private static final int BACKDROP = 0xd0f1f0ec;
    private static final int BORDER = 0xffffffff;
    private static final int TITLE = 0xff343434;
    private static final int MUTED = 0xff6a6a6a;
    private final Screen parent;
    private final OpenTrophySignEditorPayload payload;
    /**
     * A mutable copy of the payload's pages, so edits leave the payload untouched and cancelling
     * discards them.
     */
    private final List<Identifier> pages;
    /**
     * Every configurable metric, sorted by label and rebuilt on each init.
     */
    private final List<MetricOption> catalog = new ArrayList<>();
    /**
     * The catalogue entries that match the current query, in catalogue order.
     */
    private final List<MetricOption> filtered = new ArrayList<>();
    /**
     * Five buttons per column are reused; refreshWidgets relabels them from the current offset.
     */
    private final Button[] resultButtons = new Button[VISIBLE_ROWS];
    private final Button[] pageButtons = new Button[VISIBLE_ROWS];

    private EditBox search;
    private Button previousResults;
    private Button nextResults;
    private Button previousPages;
    private Button nextPages;
    private Button moveUp;
    private Button moveDown;
    private Button remove;
    private Button displayMode;
    private Button save;
    private TrophyDisplayMode mode;
    /**
     * The index in filtered shown by the first result button.
     */
    private int catalogOffset;
    /**
     * The index in pages shown by the first page button.
     */
    private int pageOffset;
    /**
     * An index into pages, or -1 when nothing is selected.
     */
    private int selectedPage = -1;

    public TrophySignEditorScreen(Screen parent, OpenTrophySignEditorPayload payload) {
        super(Component.translatable("screen.redstoner.trophy_sign.title"));
        this.parent = parent;
        this.payload = payload;
        this.pages = new ArrayList<>(payload.pages());
        // The display mode is looked up from its key string in the payload.
        this.mode = TrophyDisplayMode.byKey(payload.display());
        if (!pages.isEmpty()) {
            selectedPage = 0;
        }
    }

    @Override
    protected void init() {
        int x = panelX() + 12;
        int y = panelY();
        buildCatalog();

        search = addRenderableWidget(new EditBox(
                font,
                x,
                y + 38,
                COLUMN_WIDTH,
                20,
                Component.translatable("screen.redstoner.trophy_sign.search")));
        search.setMaxLength(64);
        search.setHint(Component.translatable("screen.redstoner.trophy_sign.search"));
        // Any edit refilters the catalogue and returns it to its first window.
        search.setResponder(value -> filterCatalog());

        for (int slot = 0; slot < VISIBLE_ROWS; slot++) {
            // A per-iteration copy, because the loop variable itself cannot be captured by the
            // lambda.
            int resultSlot = slot;
            resultButtons[slot] = addRenderableWidget(
                    Button.builder(Component.empty(), button -> addResult(resultSlot))
                            .bounds(x, y + 62 + slot * 22, COLUMN_WIDTH, 20)
                            .build());
            int pageSlot = slot;
            pageButtons[slot] = addRenderableWidget(
                    Button.builder(Component.empty(), button -> selectPage(pageSlot))
                            .bounds(x + COLUMN_WIDTH + GAP, y + 38 + slot * 22, COLUMN_WIDTH, 20)
                            .build());
        }

        previousResults = addRenderableWidget(Button.builder(Component.literal("‹"),
                        button -> moveCatalog(-VISIBLE_ROWS))
                .bounds(x, y + 174, 72, 20)
                .build());
        nextResults = addRenderableWidget(Button.builder(Component.literal("›"),
                        button -> moveCatalog(VISIBLE_ROWS))
                .bounds(x + 76, y + 174, 72, 20)
                .build());
        previousPages = addRenderableWidget(Button.builder(Component.literal("‹"),
                        button -> movePageWindow(-VISIBLE_ROWS))
                .bounds(x + COLUMN_WIDTH + GAP, y + 174, 72, 20)
                .build());
        nextPages = addRenderableWidget(Button.builder(Component.literal("›"),
                        button -> movePageWindow(VISIBLE_ROWS))
                .bounds(x + COLUMN_WIDTH + GAP + 76, y + 174, 72, 20)
                .build());

        moveUp = addRenderableWidget(Button.builder(Component.literal("↑"),
                        button -> moveSelected(-1))
                .bounds(x + COLUMN_WIDTH + GAP, y + 150, 46, 20)
                .build());
        moveDown = addRenderableWidget(Button.builder(Component.literal("↓"),
                        button -> moveSelected(1))
                .bounds(x + COLUMN_WIDTH + GAP + 50, y + 150, 46, 20)
                .build());
        remove = addRenderableWidget(Button.builder(
                        Component.translatable("screen.redstoner.trophy_sign.remove"),
                        button -> removeSelected())
                .bounds(x + COLUMN_WIDTH + GAP + 100, y + 150, 48, 20)
                .build());

        // Cycling the mode changes only local state; it reaches the server only through submit.
        displayMode = addRenderableWidget(Button.builder(displayLabel(), button -> {
                    mode = mode.next();
                    button.setMessage(displayLabel());
                })
                .bounds(x, y + 198, PANEL_WIDTH - 24, 20)
                .build());

        save = addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                        button -> submit())
                .bounds(x, y + 224, COLUMN_WIDTH, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                        button -> onClose())
                .bounds(x + COLUMN_WIDTH + GAP, y + 224, COLUMN_WIDTH, 20)
                .build());

        // Runs after every widget exists. filterCatalog returns early while search is null, and
        // refreshWidgets treats a null save as widgets not yet built.
        filterCatalog();
        refreshWidgets();
        setInitialFocus(search);
    }

    @Override
    public void tick() {
        // Refreshing every tick keeps the save button in step with ClientPlayNetworking.canSend.
        refreshWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int x = panelX();
        int y = panelY();
        // The panel is drawn before super, so the widgets render on top of it.
        graphics.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, BACKDROP);
        graphics.outline(x, y, PANEL_WIDTH, PANEL_HEIGHT, BORDER);
        graphics.centeredText(font, title, width / 2, y + 10, TITLE);
        graphics.text(font, Component.translatable("screen.redstoner.trophy_sign.available"),
                x + 12, y + 27, MUTED);
        // Shows the page count against the fixed cap of 16.
        graphics.text(font, Component.translatable("screen.redstoner.trophy_sign.pages",
                        pages.size(), 16),
                x + 12 + COLUMN_WIDTH + GAP, y + 27, MUTED);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private void buildCatalog() {
        catalog.clear();
        for (RankingMetric metric : SanctuaryRankingApi.configurableMetrics()) {
            Component label = SanctuaryRankingApi.displayName(metric);
            // The search text joins the lowercase label and metric id, so a query can match either
            // one.
            catalog.add(new MetricOption(metric, label, (label.getString() + ' ' + metric.id())
                    .toLowerCase(Locale.ROOT)));
        }
        // Sorts by label without regard to case.
        catalog.sort(Comparator.comparing(option -> option.label().getString(),
                String.CASE_INSENSITIVE_ORDER));
    }

    private void filterCatalog() {
        if (search == null) {
            return;
        }
        // The query is stripped and lowercased to match searchText. An empty query keeps every
        // entry.
        String query = search.getValue().strip().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (MetricOption option : catalog) {
            if (query.isEmpty() || option.searchText().contains(query)) {
                filtered.add(option);
            }
        }
        catalogOffset = 0;
        refreshWidgets();
    }

    private void addResult(int slot) {
        int index = catalogOffset + slot;
        if (index < 0 || index >= filtered.size()) {
            return;
        }
        Identifier id = filtered.get(index).metric().id();
        // Duplicates are never added: a metric already in the list only becomes selected. When the
        // list is at 16, a new metric is ignored.
        int existing = pages.indexOf(id);
        if (existing >= 0) {
            selectedPage = existing;
            ensureSelectedVisible();
        } else if (pages.size() < 16) {
            pages.add(id);
            selectedPage = pages.size() - 1;
            ensureSelectedVisible();
        }
        refreshWidgets();
    }

    private void selectPage(int slot) {
        int index = pageOffset + slot;
        if (index >= 0 && index < pages.size()) {
            selectedPage = index;
        }
        refreshWidgets();
    }

    private void moveSelected(int offset) {
        int target = selectedPage + offset;
        if (selectedPage < 0 || target < 0 || target >= pages.size()) {
            return;
        }
        // Removing and then inserting at target swaps neighbours for a step of ±1. For example,
        // [A,B,C] with index 1 moved by -1 becomes [B,A,C].
        Identifier page = pages.remove(selectedPage);
        pages.add(target, page);
        selectedPage = target;
        ensureSelectedVisible();
        refreshWidgets();
    }

    private void removeSelected() {
        if (selectedPage < 0 || selectedPage >= pages.size()) {
            return;
        }
        pages.remove(selectedPage);
        // The selection keeps its index or falls to the new last entry. For example, removing
        // index 2 of 3 leaves min(2, 1) = 1. An empty list gives -1.
        selectedPage = pages.isEmpty() ? -1 : Math.min(selectedPage, pages.size() - 1);
        ensureSelectedVisible();
        refreshWidgets();
    }

    private void moveCatalog(int amount) {
        // The largest offset still fills the window. For example, 12 results give a maximum of 7,
        // so offset 5 + 5 is clamped to 7 and shows 7 to 11.
        int maximum = Math.max(0, filtered.size() - VISIBLE_ROWS);
        catalogOffset = Math.clamp(catalogOffset + amount, 0, maximum);
        refreshWidgets();
    }

    private void movePageWindow(int amount) {
        int maximum = Math.max(0, pages.size() - VISIBLE_ROWS);
        pageOffset = Math.clamp(pageOffset + amount, 0, maximum);
        refreshWidgets();
    }

    /**
     * Scrolls the page window by the least amount. For example, offset 0 with selection 7 becomes
     * offset 3, showing 3 to 7. When the selection is -1, pageOffset drops to -1 and is then
     * raised to 0.
     */
    private void ensureSelectedVisible() {
        if (selectedPage < pageOffset) {
            pageOffset = selectedPage;
        }
        if (selectedPage >= pageOffset + VISIBLE_ROWS) {
            pageOffset = selectedPage - VISIBLE_ROWS + 1;
        }
        pageOffset = Math.max(0, pageOffset);
    }

    private void refreshWidgets() {
        if (save == null) {
            return;
        }
        for (int slot = 0; slot < VISIBLE_ROWS; slot++) {
            int resultIndex = catalogOffset + slot;
            Button result = resultButtons[slot];
            result.visible = resultIndex < filtered.size();
            if (result.visible) {
                MetricOption option = filtered.get(resultIndex);
                // A check mark shows a metric already in the list, and a plus shows one that can
                // be added. The button stays active for a listed metric (to select it) or while
                // there is room for another.
                result.setMessage(Component.literal(pages.contains(option.metric().id()) ? "✓ " : "+ ")
                        .append(option.label()));
                result.active = pages.contains(option.metric().id())
                        || pages.size() < 16;
            }

            int pageIndex = pageOffset + slot;
            Button page = pageButtons[slot];
            page.visible = pageIndex < pages.size();
            if (page.visible) {
                // The arrow marks the selection; numbers are 1-based.
                page.setMessage(Component.literal(pageIndex == selectedPage ? "▶ " : "")
                        .append(Component.literal((pageIndex + 1) + ". "))
                        .append(metricLabel(pages.get(pageIndex))));
            }
        }

        previousResults.active = catalogOffset > 0;
        // Next is active only while some results lie beyond the visible window.
        nextResults.active = catalogOffset + VISIBLE_ROWS < filtered.size();
        previousPages.active = pageOffset > 0;
        nextPages.active = pageOffset + VISIBLE_ROWS < pages.size();
        moveUp.active = selectedPage > 0;
        moveDown.active = selectedPage >= 0 && selectedPage + 1 < pages.size();
        remove.active = selectedPage >= 0;
        save.active = !pages.isEmpty() && ClientPlayNetworking.canSend(SaveTrophySignPayload.TYPE);
    }

    private Component metricLabel(Identifier id) {
        // An unknown id falls back to a placeholder metric with the unknown-metric key and COUNT
        // unit, so every page gets a label.
        RankingMetric metric = SanctuaryRankingApi.metric(id).orElseGet(() ->
                new RankingMetric(id, "metric.sanctuary.ranking.unknown", RankingUnit.COUNT));
        return SanctuaryRankingApi.displayName(metric);
    }

    private Component displayLabel() {
        return Component.translatable("screen.redstoner.trophy_sign.display",
                Component.translatable("screen.redstoner.trophy_sign.display." + mode.key()));
    }

    private void submit() {
        // Checks again at click time with the same conditions that enable the save button.
        if (pages.isEmpty() || !ClientPlayNetworking.canSend(SaveTrophySignPayload.TYPE)) {
            return;
        }
        // Sends the sign position from the opening payload together with the edited pages and the
        // mode key, then returns to the parent screen.
        ClientPlayNetworking.send(new SaveTrophySignPayload(payload.pos(), pages, mode.key()));
        onClose();
    }

    private int panelX() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelY() {
        // Keeps the panel top at least 2 px down when the window is shorter than 250 px.
        return Math.max(2, (height - PANEL_HEIGHT) / 2);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Returns to the screen that opened the editor without sending anything.
            minecraft.gui.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record MetricOption(RankingMetric metric, Component label, String searchText) {
    }
}
