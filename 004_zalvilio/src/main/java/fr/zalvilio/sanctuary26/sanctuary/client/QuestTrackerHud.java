/*
 * Draws the quest tracker on the in-game HUD from the entries, visibility and display mode that it
 * reads from SanctuaryClientQuests on every frame. register hooks render into the HUD registry.
 * render then picks either the frameless text layout or the framed panel. Both layouts build each
 * entry's two lines through title and progress, which resolve translation keys from the entry's
 * source and action and a display name for its target. ellipsize trims every line to the available
 * width, and the panel adds a bar filled in proportion to progress over required.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Rend le HUD de suivi des quêtes. L'état (entrées, visibilité et mode d'affichage) vit dans
 * {@link SanctuaryClientQuests}.
 *
 * <p>Deux modes existent. {@code TEXT} inscrit deux lignes par quête (titre et progression),
 * placées selon l'état de l'écran de debug. {@code PANEL} dessine une carte compacte en haut à
 * gauche, avec une barre de progression par quête.
 */
final class QuestTrackerHud {
  private static final int TEXT_MAX_WIDTH = 240;
  private static final int TEXT_MARGIN = 2;
  private static final int TEXT_ENTRY_SPACING = 2;

  /**
   * The card is 168 wide with 6 pixels of padding on each side, so entry content gets 156 pixels
   * (see contentWidth).
   */
  private static final int PANEL_WIDTH = 168;
  private static final int PANEL_MARGIN = 6;
  private static final int PANEL_HEADER_HEIGHT = 14;
  private static final int PANEL_ENTRY_HEIGHT = 22;
  private static final int PANEL_EMPTY_HEIGHT = 22;
  private static final int PANEL_BACKGROUND = 0xD0181417;
  private static final int PANEL_OUTLINE = 0xFFE8A8C3;
  private static final int PANEL_TITLE = 0xFFF2C4D7;
  private static final int PANEL_MUTED = 0xFF9F8B95;
  private static final int PANEL_BAR_BACK = 0xFF3A2A30;

  private static final int BODY = 0xFFE9DDE2;

  private QuestTrackerHud() {}

  static void register() {
    // Added last, so the tracker is drawn after the HUD elements already registered.
    HudElementRegistry.addLast(SanctuaryMod.id("quest_tracker"), QuestTrackerHud::render);
  }

  private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
    Minecraft client = Minecraft.getInstance();
    // Nothing is drawn outside a world or while any screen is open, so the tracker never covers
    // menus or inventories.
    if (client.player == null || client.level == null || client.gui.screen() != null) {
      return;
    }

    if (!SanctuaryClientQuests.visible()) {
      return;
    }
    List<QuestTrackerSnapshotPayload.Entry> entries = SanctuaryClientQuests.entries();
    if (SanctuaryClientQuests.displayMode() == QuestTrackerDisplayMode.PANEL) {
      renderPanel(graphics, client, entries);
    } else {
      renderText(graphics, client, entries);
    }
  }

  /** Les lignes de texte, sans cadre. */
  private static void renderText(GuiGraphicsExtractor graphics, Minecraft client,
      List<QuestTrackerSnapshotPayload.Entry> entries) {
    if (entries.isEmpty()) {
      return;
    }

    // Width is capped at 240 and kept 4 pixels inside the window, but never drops below 1; on a
    // GUI 200 wide, entries get 196 pixels.
    int maxWidth = Math.max(1, Math.min(TEXT_MAX_WIDTH, graphics.guiWidth() - 4));
    // The starting row depends on whether the debug screen is shown.
    int y = QuestTrackerDebugLayout.textTop(client.getDebugOverlay().showDebugScreen());
    for (QuestTrackerSnapshotPayload.Entry entry : entries) {
      drawTextEntry(graphics, client.font, entry, TEXT_MARGIN, y, maxWidth);
      // Each entry takes two text lines plus 2 pixels; with a 9-pixel line height, the next entry
      // starts 20 pixels lower.
      y += client.font.lineHeight * 2 + TEXT_ENTRY_SPACING;
    }
  }

  private static void drawTextEntry(GuiGraphicsExtractor graphics, Font font,
      QuestTrackerSnapshotPayload.Entry entry, int x, int y, int maxWidth) {
    // The accent's alpha byte is forced to full opacity, so a payload value of 0x123456 is drawn
    // as 0xFF123456 and a zero alpha cannot hide the title.
    int accent = 0xFF000000 | (entry.accent() & 0x00FFFFFF);
    Component title = ellipsize(font, title(entry), maxWidth);
    Component status = ellipsize(font, progress(entry), maxWidth);
    graphics.text(font, title, x, y, accent, true);
    graphics.text(font, status, x, y + font.lineHeight, BODY, true);
  }

  /** La carte : un cadre en haut à gauche de l'écran. */
  private static void renderPanel(GuiGraphicsExtractor graphics, Minecraft client,
      List<QuestTrackerSnapshotPayload.Entry> entries) {
    // Height is the header, then one 22-pixel row per entry or one row for the empty message, plus
    // 6 pixels of bottom padding: three entries give 14 + 66 + 6 = 86.
    int height = PANEL_HEADER_HEIGHT
        + (entries.isEmpty() ? PANEL_EMPTY_HEIGHT : entries.size() * PANEL_ENTRY_HEIGHT) + 6;
    int left = PANEL_MARGIN;
    int top = PANEL_MARGIN;
    graphics.fill(left, top, left + PANEL_WIDTH, top + height, PANEL_BACKGROUND);
    graphics.outline(left, top, PANEL_WIDTH, height, PANEL_OUTLINE);
    graphics.text(client.font, Component.translatable("hud.sanctuary.quest_tracker.title"),
        left + 6, top + 4, PANEL_TITLE);

    // An empty list still shows the card with a muted placeholder, whereas text mode draws nothing
    // for it.
    if (entries.isEmpty()) {
      graphics.text(client.font, Component.translatable("hud.sanctuary.quest_tracker.empty"),
          left + 6, top + PANEL_HEADER_HEIGHT + 4, PANEL_MUTED);
      return;
    }

    int contentWidth = PANEL_WIDTH - 12;
    int y = top + PANEL_HEADER_HEIGHT + 2;
    for (QuestTrackerSnapshotPayload.Entry entry : entries) {
      drawPanelEntry(graphics, client.font, entry, left + 6, y, contentWidth);
      y += PANEL_ENTRY_HEIGHT;
    }
  }

  private static void drawPanelEntry(GuiGraphicsExtractor graphics, Font font,
      QuestTrackerSnapshotPayload.Entry entry, int x, int y, int width) {
    int accent = 0xFF000000 | (entry.accent() & 0x00FFFFFF);
    graphics.text(font, ellipsize(font, title(entry), width), x, y, accent);
    graphics.text(font, ellipsize(font, progress(entry), width), x, y + font.lineHeight, BODY);

    int barY = y + font.lineHeight * 2;
    graphics.fill(x, barY, x + width, barY + 2, PANEL_BAR_BACK);
    // The fill is the progress fraction of the bar width, capped at full: with a width of 156,
    // progress 3 of 4 fills 117 pixels, and 5 of 4 still fills 156.
    int filled = Math.round(width * Math.min(1.0F,
        entry.progress() / (float) entry.required()));
    // With zero fill, only the back track is drawn.
    if (filled > 0) {
      graphics.fill(x, barY, x + filled, barY + 2, accent);
    }
  }

  private static Component title(QuestTrackerSnapshotPayload.Entry entry) {
    // Les quêtes du panneau affichent leur récompense connue, sinon le nom générique de la source.
    if ("board".equals(entry.source())) {
      // Board quests carry a reward name in title; the three known rewards get their own label,
      // and any other value falls back to the generic board label.
      Component reward = switch (entry.title()) {
        case "ruby" -> Component.translatable("hud.sanctuary.quest_tracker.reward.ruby");
        case "sapphire" -> Component.translatable("hud.sanctuary.quest_tracker.reward.sapphire");
        case "emerald" -> Component.translatable("hud.sanctuary.quest_tracker.reward.emerald");
        default -> Component.translatable("hud.sanctuary.quest_tracker.source.board");
      };
      return reward;
    }

    // For other sources, a blank title is replaced by a label keyed on the source name; otherwise
    // the title is shown as given.
    return entry.title().isBlank()
        ? Component.translatable("hud.sanctuary.quest_tracker.source." + entry.source())
        : Component.literal(entry.title());
  }

  /** Ligne de progression : action, cible, avancement et quantité requise. */
  private static Component progress(QuestTrackerSnapshotPayload.Entry entry) {
    Component action = action(entry);
    Component target = describeTarget(entry);
    // The translation receives action, target, progress and required as its four arguments, in
    // that order.
    return Component.translatable("hud.sanctuary.quest_tracker.progress",
        action, target, entry.progress(), entry.required());
  }

  private static Component action(QuestTrackerSnapshotPayload.Entry entry) {
    // Board quests and other quests use separate translation key families for the same action
    // string.
    return "board".equals(entry.source())
        ? Component.translatable("sign.sanctuary.quest_board.action." + entry.action())
        : Component.translatable("message.sanctuary.quest_request.action." + entry.action());
  }

  private static Component describeTarget(QuestTrackerSnapshotPayload.Entry entry) {
    // A target that does not parse is shown as raw text; a parsed one is looked up as an entity
    // type first, then as an item, and otherwise only its path is shown, so an unknown mod:thing
    // reads as thing.
    Identifier id = Identifier.tryParse(entry.target());
    if (id == null) {
      return Component.literal(entry.target());
    }
    return BuiltInRegistries.ENTITY_TYPE
        .getOptional(id)
        .map(EntityType::getDescription)
        .or(() -> BuiltInRegistries.ITEM
            .getOptional(id)
            .map(item -> new ItemStack(item).getHoverName()))
        .orElse(Component.literal(id.getPath()));
  }

  /** Tronque le texte avec des points de suspension pour tenir dans la largeur donnée. */
  private static Component ellipsize(Font font, Component component, int maxWidth) {
    // Text that already fits is returned unchanged, keeping its styling.
    if (font.width(component) <= maxWidth) {
      return component;
    }
    String text = component.getString();
    // Characters are dropped one at a time from the end until the text plus the ellipsis fits; if
    // nothing fits, the result is the ellipsis alone. The result is a plain literal, so any
    // styling of the original is lost.
    while (!text.isEmpty() && font.width(text + "…") > maxWidth) {
      text = text.substring(0, text.length() - 1);
    }
    return Component.literal(text + "…");
  }
}
