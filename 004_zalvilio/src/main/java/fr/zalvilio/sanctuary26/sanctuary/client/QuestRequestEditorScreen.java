/*
 * Lets a player fill in one quest request, starting from the values in a QuestRequestEditorPayload
 * and sending the result back as a QuestRequestSubmitPayload. The request has an alias, an
 * objective, an action with its target and amount, and a reward with its item and amount. On init
 * the screen builds item and mob catalogs from the registries. The two ID fields pass their text
 * to QuestIdSuggestions to fill a pop-up list, which tick refreshes while it is open and which
 * arrow keys, scrolling and clicks move through. values() resolves and range-checks every input;
 * tick calls it to enable the publish button, and submit calls it again before sending.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestSubmitPayload;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestIdSuggestions;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestRequestService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/** Editor screen for one quest request. */
public final class QuestRequestEditorScreen extends Screen {
    /**
     * The index fields point into these arrays, and the strings themselves are sent to the server
     * and appended to translation keys.
     */
    private static final String[] ACTIONS = {"kill", "bring", "pay"};
    private static final String[] REWARDS = {"gift", "payment", "loan"};
    /**
     * SUGGESTION_ROW is the pixel height of one list row; drawing and hit-testing both depend on
     * it.
     */
    private static final int SUGGESTION_ROW = 16, SUGGESTION_MARGIN = 4;
    private final Screen parent;
    private final QuestRequestEditorPayload payload;
    /**
     * Both catalogs are cleared and refilled by fillCatalogs on every init, so they never hold
     * duplicates.
     */
    private final List<QuestIdSuggestions.Entry> itemCatalog = new ArrayList<>();
    private final List<QuestIdSuggestions.Entry> mobCatalog = new ArrayList<>();
    private EditBox alias, objective, target, quantity, rewardTarget, rewardQuantity;
    private Button action, targetKind, reward, submit;
    /**
     * selectedSuggestion is an index into suggestions and goes back to 0 whenever the list changes
     * or closes.
     */
    private int actionIndex, rewardIndex, killTargetIndex, selectedSuggestion;
    /**
     * applyingCompletion mutes the field responders while writeId changes text from code;
     * suggestionsOpen tells tick to keep refreshing the list.
     */
    private boolean applyingCompletion, suggestionsOpen;
    private List<QuestIdSuggestions.Match> suggestions = List.of();

    public QuestRequestEditorScreen(Screen parent, QuestRequestEditorPayload payload) {
        super(Component.translatable("screen.sanctuary.quest_request.title"));
        this.parent = parent; this.payload = payload;
        // An action the array does not contain leaves the index at 0, which is "kill"; the reward
        // loop below likewise falls back to "gift".
        for (int i = 0; i < ACTIONS.length; i++) if (ACTIONS[i].equals(payload.action())) actionIndex = i;
        for (int i = 0; i < REWARDS.length; i++) if (REWARDS[i].equals(payload.rewardType())) rewardIndex = i;
        // Any target kind other than "player" starts as mob; for bring and pay, currentTargetKind
        // ignores this toggle.
        killTargetIndex = "player".equals(payload.targetKind()) ? 1 : 0;
    }
    @Override protected void init() {
        int x = width / 2;
        // The catalogs are built before the widgets, so suggestions and previews can use them from
        // the first frame.
        fillCatalogs();
        alias = addRenderableWidget(new EditBox(font, x - 152, 48, 304, 20, Component.translatable("screen.sanctuary.quest_request.alias")));
        alias.setMaxLength(QuestRequestService.MAX_ALIAS_LENGTH); alias.setValue(payload.alias());
        alias.setHint(Component.translatable("screen.sanctuary.quest_request.alias_hint"));
        objective = addRenderableWidget(new EditBox(font, x - 152, 83, 304, 20, Component.translatable("screen.sanctuary.quest_request.objective")));
        objective.setMaxLength(QuestRequestService.MAX_OBJECTIVE_LENGTH); objective.setValue(payload.objective());
        objective.setHint(Component.translatable("screen.sanctuary.quest_request.objective_hint"));
        // Cycling wraps kill → bring → pay → kill, then updates the target-kind button and the
        // target hint to match.
        action = addRenderableWidget(Button.builder(actionLabel(), button -> { actionIndex = (actionIndex + 1) % ACTIONS.length; button.setMessage(actionLabel()); refreshMissionControls(); }).bounds(x - 152, 118, 76, 20).build());
        targetKind = addRenderableWidget(Button.builder(targetKindLabel(),
                button -> {
                    // Only a kill lets the player choose between a mob and a player target.
                    if (!"kill".equals(currentAction())) return;
                    // Toggles between 0 (mob) and 1 (player).
                    killTargetIndex = (killTargetIndex + 1) % 2;
                    refreshMissionControls();
                }).bounds(x - 72, 118, 70, 20).build());
        quantity = addRenderableWidget(new EditBox(font, x + 2, 118, 46, 20, Component.translatable("screen.sanctuary.quest_request.quantity")));
        // Four characters is enough for the 1..9999 range that values() enforces.
        quantity.setMaxLength(4); quantity.setValue(Integer.toString(payload.quantity()));
        target = addRenderableWidget(new EditBox(font, x + 70, 118, 82, 20, Component.translatable("screen.sanctuary.quest_request.target")));
        target.setMaxLength(QuestRequestService.MAX_TARGET_LENGTH); target.setValue(payload.target());
        // The responder is attached after the initial setValue, so loading the payload's value
        // does not open the list.
        target.setResponder(value -> onIdTyped());
        // The lambda reads rewardTarget, which is only assigned further down; this works because
        // the lambda runs on a click, after init has finished.
        reward = addRenderableWidget(Button.builder(rewardLabel(), button -> { rewardIndex = (rewardIndex + 1) % REWARDS.length; button.setMessage(rewardLabel()); rewardTarget.setHint(rewardHint()); closeSuggestions(); }).bounds(x - 152, 157, 84, 20).build());
        rewardQuantity = addRenderableWidget(new EditBox(font, x - 64, 157, 46, 20, Component.translatable("screen.sanctuary.quest_request.reward_quantity")));
        rewardQuantity.setMaxLength(4); rewardQuantity.setValue(Integer.toString(payload.rewardQuantity()));
        rewardTarget = addRenderableWidget(new EditBox(font, x + 8, 157, 144, 20, Component.translatable("screen.sanctuary.quest_request.reward_target")));
        rewardTarget.setMaxLength(QuestRequestService.MAX_TARGET_LENGTH); rewardTarget.setValue(payload.rewardTarget());
        // As with target, the responder is set after the initial value is written.
        rewardTarget.setHint(rewardHint()); rewardTarget.setResponder(value -> onIdTyped());
        submit = addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.quest_request.publish"), button -> submit()).bounds(x - 152, 199, 149, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose()).bounds(x + 3, 199, 149, 20).build());
        // Runs once all widgets exist, to set the target-kind button's enabled state and the
        // target hint for the loaded action.
        refreshMissionControls();
        setInitialFocus(alias);
    }
    /**
     * Publish is enabled exactly when values() succeeds. Inputs are validated again every tick, so
     * changes to the inventory or the fields are picked up without further events.
     */
    @Override public void tick() { if (suggestionsOpen) refreshSuggestions(); submit.active = values() != null; }
    @Override public void setFocused(GuiEventListener listener) {
        super.setFocused(listener);
        // Moving focus away from both ID fields closes the suggestion list.
        if (listener != target && listener != rewardTarget) closeSuggestions();
    }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Fills a dark panel 328×208 centred on x, behind the labels and widgets.
        int x = width / 2; g.fill(x - 164, 18, x + 164, 226, 0xD0181417);
        g.outline(x - 164, 18, 328, 208, 0xFFE8A8C3); g.centeredText(font, title, x, 25, 0xFFF2C4D7);
        g.text(font, Component.translatable("screen.sanctuary.quest_request.alias"), x - 152, 37, 0xFFDBB7CA);
        g.text(font, Component.translatable("screen.sanctuary.quest_request.objective"), x - 152, 72, 0xFFDBB7CA);
        g.text(font, Component.translatable("screen.sanctuary.quest_request.mission"), x - 152, 107, 0xFFDBB7CA);
        g.text(font, Component.translatable("screen.sanctuary.quest_request.reward"), x - 152, 146, 0xFFF2C4D7);
        // While an ID field has focus, the help line switches to the ID-specific text.
        g.centeredText(font, Component.translatable(idFieldFocused()
                ? "screen.sanctuary.quest_request.id_help" : "screen.sanctuary.quest_request.help"),
                x, 183, 0xFF9F8B95);
        // The preview icons sit in the gap to the left of each lookup field.
        drawPreview(g, target, targetPreview(mouseX, mouseY), x + 52, 120);
        drawPreview(g, rewardTarget, rewardPreview(mouseX, mouseY), x - 14, 159);
        super.extractRenderState(g, mouseX, mouseY, partial);
        // Drawn after super so the list covers the widgets underneath it.
        renderSuggestions(g, mouseX, mouseY);
    }
    @Override public boolean keyPressed(KeyEvent event) {
        // Up and Down are taken only while the list has entries; otherwise the keys go to the
        // default handling.
        if (!suggestions.isEmpty()) {
            if (event.key() == GLFW.GLFW_KEY_DOWN) {
                // Wraps forward; with 3 matches, index 2 becomes 0.
                selectedSuggestion = (selectedSuggestion + 1) % suggestions.size(); return true;
            }
            if (event.key() == GLFW.GLFW_KEY_UP) {
                // Adding size - 1 keeps the operand non-negative; with 3 matches, 0 becomes (0 +
                // 2) % 3 = 2.
                selectedSuggestion = (selectedSuggestion + suggestions.size() - 1) % suggestions.size();
                return true;
            }
        }
        return super.keyPressed(event);
    }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click on a list row wins over any widget drawn beneath it.
        int hovered = suggestionIndexAt(event.x(), event.y());
        if (hovered >= 0) { applySuggestion(hovered); return true; }
        boolean result = super.mouseClicked(event, doubleClick);
        // Super runs first so focus has moved. Clicking a searchable ID field then opens and fills
        // the list, and any other click closes it.
        if (clickedSearchField(event.x(), event.y())) { suggestionsOpen = true; refreshSuggestions(); } else closeSuggestions();
        return result;
    }
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling moves the highlight only while the pointer is over the list. Wheel up
        // (positive) moves the highlight up, and floorMod wraps it without going negative.
        if (scrollY != 0.0D && !suggestions.isEmpty() && suggestionPanel().contains(mouseX, mouseY)) {
            int direction = scrollY > 0.0D ? -1 : 1; selectedSuggestion = Math.floorMod(selectedSuggestion + direction, suggestions.size()); return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    private void refreshMissionControls() {
        // Returns quietly if the widgets have not been built yet.
        if (targetKind == null || target == null) return;
        targetKind.setMessage(targetKindLabel());
        // The mob/player toggle is only enabled for kill.
        targetKind.active = "kill".equals(currentAction());
        target.setHint(targetHint()); closeSuggestions();
    }
    private String currentAction() { return ACTIONS[actionIndex]; }
    private String currentReward() { return REWARDS[rewardIndex]; }
    /**
     * Bring always targets an item and pay always targets a player; only kill reads the toggle.
     */
    private String currentTargetKind() {
        if ("bring".equals(currentAction())) return "item";
        if ("pay".equals(currentAction())) return "player";
        return killTargetIndex == 1 ? "player" : "mob";
    }
    private Component actionLabel() { return Component.translatable("screen.sanctuary.quest_request.action." + currentAction()); }
    private Component targetKindLabel() { return Component.translatable("screen.sanctuary.quest_request.target_kind." + currentTargetKind()); }
    private Component rewardLabel() { return Component.translatable("screen.sanctuary.quest_request.reward_type." + currentReward()); }
    /**
     * Builds a key such as "…target_hint.kill.mob".
     */
    private Component targetHint() { return Component.translatable("screen.sanctuary.quest_request.target_hint." + currentAction() + "." + currentTargetKind()); }
    private Component rewardHint() { return Component.translatable("screen.sanctuary.quest_request.reward_hint." + currentReward()); }
    /**
     * Returns null when the objective is blank, when the target or reward does not resolve, or
     * when either amount is non-numeric or outside 1..9999. The alias is not checked.
     */
    private Values values() {
        if (objective.getValue().isBlank()) return null;
        String resolvedTarget = resolveTarget();
        // The reward is always resolved against the item catalog, with the player's inventory IDs
        // passed along.
        String resolvedReward = QuestIdSuggestions.resolve(itemCatalog, rewardTarget.getValue(), inventoryIds());
        if (resolvedTarget == null || resolvedReward == null) return null;
        try {
            int requiredAmount = Integer.parseInt(quantity.getValue());
            int rewardedAmount = Integer.parseInt(rewardQuantity.getValue());
            // For example, "0" or "10000" is rejected here, while "abc" throws and is caught
            // below.
            if (requiredAmount < 1 || requiredAmount > 9999 || rewardedAmount < 1 || rewardedAmount > 9999) return null;
            return new Values(resolvedTarget, requiredAmount, resolvedReward, rewardedAmount);
        } catch (NumberFormatException ignored) { return null; }
    }
    /**
     * Validates again and also needs the server to accept the submit channel; if either check
     * fails, nothing is sent and the screen stays open.
     */
    private void submit() {
        final Values values = values();
        if (values == null || !ClientPlayNetworking.canSend(QuestRequestSubmitPayload.ID)) return;
        // The block position from the incoming payload tells the server which request is being
        // edited.
        ClientPlayNetworking.send(new QuestRequestSubmitPayload(payload.pos(), alias.getValue(), objective.getValue(), currentAction(), currentTargetKind(), values.target(), values.quantity(), currentReward(), values.rewardTarget(), values.rewardQuantity()));
        onClose();
    }

    /** Indexes every registered item and every registered entity type except the player. */
    private void fillCatalogs() {
        itemCatalog.clear();
        for (Item item : BuiltInRegistries.ITEM) {
            // Air is left out of the item catalog.
            if (item == Items.AIR) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // Each entry holds the full ID, its path, and the display name for matching.
            itemCatalog.add(new QuestIdSuggestions.Entry(id.toString(), id.getPath(),
                    new ItemStack(item).getHoverName().getString()));
        }
        mobCatalog.clear();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Player targets are typed by name, not picked from the mob list.
            if ("minecraft:player".equals(id.toString())) continue;
            mobCatalog.add(new QuestIdSuggestions.Entry(id.toString(), id.getPath(),
                    type.getDescription().getString()));
        }
    }

    /**
     * Opens the list only when the focused ID field has text; ignored during writeId.
     */
    private void onIdTyped() {
        if (applyingCompletion) return;
        suggestionsOpen = !focusedSearchValue().isBlank();
        refreshSuggestions();
    }

    private void closeSuggestions() {
        suggestionsOpen = false; suggestions = List.of(); selectedSuggestion = 0;
    }

    private void refreshSuggestions() {
        // While a completion is being written, or the list is closed, nothing is recomputed; if
        // the list is closed, stale matches are dropped.
        if (applyingCompletion || !suggestionsOpen) { if (!suggestionsOpen) suggestions = List.of(); return; }
        EditBox field = focusedIdField();
        if (field == null || field.getValue().isBlank()) { closeSuggestions(); return; }
        // The reward field and a bring target search items, with inventory IDs passed in; a
        // kill-mob target searches mobs with no inventory input.
        boolean producedItem = field == rewardTarget || "item".equals(currentTargetKind());
        List<QuestIdSuggestions.Match> next = QuestIdSuggestions.suggest(
                producedItem ? itemCatalog : mobCatalog, field.getValue(),
                producedItem ? inventoryIds() : Set.of(), QuestIdSuggestions.LIMIT);
        // Only a change in the matches resets the cursor. This method runs every tick, so
        // without this guard the reset would silently undo the player's highlight selection.
        if (!next.equals(suggestions)) { suggestions = next; selectedSuggestion = 0; }
        else if (selectedSuggestion >= suggestions.size()) selectedSuggestion = 0;
    }

    private void applySuggestion(int index) {
        EditBox field = focusedIdField();
        // Also does nothing if no ID field has focus.
        if (field == null || index < 0 || index >= suggestions.size()) return;
        // Uses writeId so the responder does not reopen the list with the text just written.
        writeId(field, suggestions.get(index).id());
        closeSuggestions();
    }

    private boolean clickedSearchField(double mouseX, double mouseY) {
        if (contains(rewardTarget, mouseX, mouseY)) return true;
        // The target field counts only when it is not a player target, since player names have no
        // catalog.
        return contains(target, mouseX, mouseY) && !"player".equals(currentTargetKind());
    }

    private boolean contains(EditBox field, double mouseX, double mouseY) {
        // Uses half-open bounds, so the pixel just past the right or bottom edge is outside the
        // field.
        return field != null && mouseX >= field.getX() && mouseX < field.getX() + field.getWidth()
                && mouseY >= field.getY() && mouseY < field.getY() + field.getHeight();
    }

    private String focusedSearchValue() { EditBox field = focusedIdField(); return field == null ? "" : field.getValue(); }

    private void writeId(EditBox field, String id) {
        // The flag stays set across setValue so onIdTyped and refreshSuggestions return early,
        // then the cursor moves to the end.
        applyingCompletion = true; field.setValue(id); field.moveCursorToEnd(false); applyingCompletion = false;
    }

    /**
     * Resolves what the player typed into the real id to store, or {@code null} when it
     * is not a valid one.
     */
    private String resolveTarget() {
        if ("player".equals(currentTargetKind())) {
            String typed = target.getValue().strip();
            // A player name must be 1 to 16 letters, digits or underscores after trimming;
            // "Steve_1" passes, "a b" gives null.
            return typed.matches("[A-Za-z0-9_]{1,16}") ? typed : null;
        }
        boolean producedItem = "item".equals(currentTargetKind());
        // Items and mobs are resolved through QuestIdSuggestions against the matching catalog.
        return QuestIdSuggestions.resolve(producedItem ? itemCatalog : mobCatalog,
                target.getValue(), producedItem ? inventoryIds() : Set.of());
    }

    /** What the target field would produce: the highlighted suggestion, else an exact name. */
    private QuestIdSuggestions.Match targetPreview(int mouseX, int mouseY) {
        // Player targets get no icon.
        if ("player".equals(currentTargetKind())) return null;
        return previewFor(target, mouseX, mouseY);
    }

    private QuestIdSuggestions.Match rewardPreview(int mouseX, int mouseY) { return previewFor(rewardTarget, mouseX, mouseY); }

    /** The hovered or selected suggestion while the field is focused, else an exact match. */
    private QuestIdSuggestions.Match previewFor(EditBox field, int mouseX, int mouseY) {
        if (field == null) return null;
        // The list always belongs to the focused field. A hovered row takes priority over the
        // keyboard selection.
        if (field.isFocused() && !suggestions.isEmpty()) {
            int index = suggestionIndexAt(mouseX, mouseY);
            return suggestions.get(index >= 0 ? index : selectedSuggestion);
        }
        boolean producedItem = field == rewardTarget || "item".equals(currentTargetKind());
        // Otherwise only an exact catalog match shows an icon.
        return QuestIdSuggestions.exact(producedItem ? itemCatalog : mobCatalog, field.getValue(),
                producedItem ? inventoryIds() : Set.of());
    }

    /** Shows the matched item, or its spawn egg for a mob, next to a lookup field. */
    private void drawPreview(GuiGraphicsExtractor graphics, EditBox field,
            QuestIdSuggestions.Match match, int x, int y) {
        if (field == null || match == null) return;
        graphics.fill(x, y, x + 16, y + 16, 0x66101010); graphics.outline(x, y, 16, 16, 0x88E8A8C3);
        // The reward field and item targets draw the item itself; mob targets draw a spawn egg.
        ItemStack stack = iconFor(match.id(), field == rewardTarget || "item".equals(currentTargetKind()));
        if (!stack.isEmpty()) graphics.item(stack, x, y);
    }

    /** Draws the suggestion list next to the focused field, one match per row. */
    private void renderSuggestions(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (suggestions.isEmpty()) return;
        Panel panel = suggestionPanel();
        graphics.fill(panel.x(), panel.y(), panel.x() + panel.width(), panel.y() + panel.height(), 0xF2181417);
        graphics.outline(panel.x(), panel.y(), panel.width(), panel.height(), 0xFFE8A8C3);
        boolean producedItem = focusedIdField() == rewardTarget || "item".equals(currentTargetKind());
        int hovered = suggestionIndexAt(mouseX, mouseY);
        for (int i = 0; i < suggestions.size(); i++) {
            QuestIdSuggestions.Match match = suggestions.get(i);
            // The 1 skips the top border, so row i starts at panel.y + 1 + 16·i.
            int rowY = panel.y() + 1 + i * SUGGESTION_ROW;
            // Both the keyboard-selected row and the hovered row are highlighted.
            if (i == selectedSuggestion || i == hovered)
                graphics.fill(panel.x() + 1, rowY, panel.x() + panel.width() - 1, rowY + SUGGESTION_ROW, 0x55E8A8C3);
            ItemStack stack = iconFor(match.id(), producedItem);
            if (!stack.isEmpty()) graphics.item(stack, panel.x() + 2, rowY);
            // Subtracting 24 leaves room for the 16-pixel icon at x+2, since the text starts at
            // x+20.
            graphics.text(font, Component.literal(ellipsize(match.displayName(), panel.width() - 24)),
                    panel.x() + 20, rowY + 4, 0xFFF2C4D7);
        }
    }

    /** Items show themselves; mobs show their spawn egg, if one exists. */
    private ItemStack iconFor(String entityId, boolean directItem) {
        Identifier id = Identifier.tryParse(entityId);
        // An ID that cannot be parsed yields an empty stack, so no icon is drawn.
        if (id == null) return ItemStack.EMPTY;
        if (directItem) return BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
        // For example, "minecraft:zombie" becomes "minecraft:zombie_spawn_egg"; an empty stack is
        // returned if no such item exists.
        Identifier spawnEgg = Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_spawn_egg");
        return BuiltInRegistries.ITEM.getOptional(spawnEgg).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    /** Ids of the held item and of every item in the unlocked inventory rows. */
    private Set<String> inventoryIds() {
        // LinkedHashSet keeps the held item first and drops repeated IDs.
        Set<String> ids = new LinkedHashSet<>();
        // With no player, the set is empty.
        if (minecraft == null || minecraft.player == null) return ids;
        ItemStack held = minecraft.player.getMainHandItem();
        if (!held.isEmpty()) ids.add(BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
        for (SanctuaryPlayerInventoryView.SlotReference slot : SanctuaryPlayerInventoryView.unlockedRows(minecraft.player))
            if (!slot.stack().isEmpty()) ids.add(BuiltInRegistries.ITEM.getKey(slot.stack().getItem()).toString());
        return ids;
    }

    private EditBox focusedIdField() {
        // The target field is checked first; a player-kind target never counts as an ID field.
        if (target != null && target.isFocused() && !"player".equals(currentTargetKind())) return target;
        if (rewardTarget != null && rewardTarget.isFocused()) return rewardTarget;
        return null;
    }

    private boolean idFieldFocused() { return focusedIdField() != null; }

    /**
     * The list opens below the field it completes; the reward field prefers it above when
     * there is room. It moves above when it would overflow the bottom and always stays on screen.
     */
    private Panel suggestionPanel() {
        EditBox field = focusedIdField();
        if (field == null) return new Panel(0, 0, 0, 0);
        // At least one row, so the panel is never shorter than 18 pixels.
        int rows = Math.max(1, suggestions.size());
        int height = rows * SUGGESTION_ROW + 2, width = 200;
        // The 200-pixel panel is centred and kept 4 pixels from the edges; on a 320-wide screen, x
        // = max(4, min(60, 116)) = 60.
        int x = Math.max(4, Math.min(this.width / 2 - width / 2, this.width - width - 4));
        int below = field.getY() + field.getHeight() + 2;
        int above = field.getY() - 2 - height;
        boolean preferAbove = field == rewardTarget;
        // The reward field uses the space above when at least 4 pixels of margin remain there; the
        // target field starts below.
        int y = preferAbove && above >= 4 ? above : below;
        // If the panel would run past the bottom margin, it moves above the field.
        if (y + height > this.height - 4) y = above;
        // A final clamp keeps it on screen; with height 240 and an 82-pixel panel, y ends up
        // within 4..154.
        y = Math.max(4, Math.min(y, this.height - height - 4));
        return new Panel(x, y, width, height);
    }

    private int suggestionIndexAt(double mouseX, double mouseY) {
        if (suggestions.isEmpty()) return -1;
        Panel panel = suggestionPanel();
        if (!panel.contains(mouseX, mouseY)) return -1;
        // The row comes from the offset below the top border; mouseY = panel.y + 21 gives (20 /
        // 16) = row 1.
        int index = (int) ((mouseY - panel.y() - 1.0D) / SUGGESTION_ROW);
        return index >= 0 && index < suggestions.size() ? index : -1;
    }

    /** Cuts the text to fit maxWidth, ending it with an ellipsis. */
    private String ellipsize(String value, int maxWidth) {
        // Text that already fits is returned unchanged.
        if (font.width(value) <= maxWidth) return value;
        String marker = "…"; int markerWidth = font.width(marker);
        StringBuilder result = new StringBuilder(value);
        // Characters are trimmed from the end until the text plus the ellipsis fits; if nothing
        // fits, only the ellipsis is left.
        while (result.length() > 0 && font.width(result.toString()) + markerWidth > maxWidth)
            result.deleteCharAt(result.length() - 1);
        return result + marker;
    }
    /**
     * Returns to the screen that opened the editor.
     */
    @Override public void onClose() { if (minecraft != null) minecraft.gui.setScreen(parent); }
    /**
     * The game keeps running while the editor is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Uses the same half-open bounds as contains for fields.
     */
    private record Panel(int x, int y, int width, int height) { boolean contains(double mouseX, double mouseY) { return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height; } }
    /**
     * Carries the resolved and range-checked inputs from values() to submit.
     */
    private record Values(String target, int quantity, String rewardTarget, int rewardQuantity) {}
}
