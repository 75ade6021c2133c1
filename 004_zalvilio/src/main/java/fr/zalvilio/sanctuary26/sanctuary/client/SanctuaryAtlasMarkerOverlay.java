/*
 * Draws atlas markers and the player icon as small badges clipped to the rectangle given by left,
 * top, right and bottom. drawMarker uses an icon texture for the landmark kinds listed in
 * texture(). Any other kind gets a dark badge plus a shape built from filled rectangles, chosen by
 * kind. Labels go to the right of the icon, shortened with an ellipsis when too wide, moved to the
 * left when there is no room and kept inside the bounds. Every color passes through
 * withMultipliedAlpha so the whole marker fades with alpha.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

final class SanctuaryAtlasMarkerOverlay {
	private static final int BADGE_RADIUS = 6;
	private static final int LABEL_GAP = 9;
	private static final int BADGE_BACKGROUND = 0xE6071114;
	private static final int BADGE_SHADOW = 0xB0000000;
	private static final int LABEL_BACKGROUND = 0xC4071114;
	private static final int LABEL_TEXT = 0xFFF4F4EC;
	private static final int PLAYER_COLOR = 0xFFFFE36B;
	private static final int TEXTURE_SIZE = 8;
	/**
	 * 12 pixels, the badge width less its one-pixel outline column.
	 */
	private static final int ICON_SIZE = BADGE_RADIUS * 2;

	private SanctuaryAtlasMarkerOverlay() {
	}

	static void drawMarker(GuiGraphicsExtractor graphics, Font font, SanctuaryAtlasMarkerLayer.Marker marker, int x, int y, float alpha, boolean showLabel, int left, int top, int right, int bottom) {
		// Nothing is drawn when the badge would cross the bounds or alpha is 0.02 or below.
		if (!inside(x, y, left, top, right, bottom) || alpha <= 0.02F) {
			return;
		}
		int color = withMultipliedAlpha(marker.color(), alpha);
		Identifier texture = texture(marker.kind());
		// Kinds without a texture, including the "boss" landmark, get the badge, and unknown kinds
		// end up with the diamond.
		if (texture != null) {
			drawTextureMarker(graphics, texture, x, y, color, alpha);
		} else {
			drawBadge(graphics, x, y, color, alpha);
			switch (marker.kind()) {
				case "spawn" -> drawHouse(graphics, x, y, color, alpha);
				case "advancement" -> drawStar(graphics, x, y, color);
				case "biome" -> drawLeaf(graphics, x, y, color, alpha);
				case "dimension" -> drawPortal(graphics, x, y, color, alpha);
				case "waystone" -> drawWaystone(graphics, x, y, color, alpha);
				default -> drawDiamond(graphics, x, y, color);
			}
		}
		if (showLabel) {
			drawLabel(graphics, font, marker.label(), x, y, alpha, left, top, right, bottom);
		}
	}

	private static Identifier texture(String kind) {
		return switch (kind) {
			// Only these landmark types map to an icon file; every other kind returns null.
			case "home", "mine", "chest", "portal", "danger", "spawner", "tree" -> SanctuaryMod.id("textures/gui/atlas/markers/" + kind + ".png");
			default -> null;
		};
	}

	private static void drawTextureMarker(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int color, float alpha) {
		// The shadow starts one pixel below the badge top and reaches one pixel past its right and
		// bottom edges.
		graphics.fill(x - BADGE_RADIUS, y - BADGE_RADIUS + 1, x + BADGE_RADIUS + 2, y + BADGE_RADIUS + 2, withMultipliedAlpha(BADGE_SHADOW, alpha));
		// The outline is drawn at 72% of the already faded marker alpha.
		graphics.outline(x - BADGE_RADIUS, y - BADGE_RADIUS, BADGE_RADIUS * 2 + 1, BADGE_RADIUS * 2 + 1, withMultipliedAlpha(color, 0.72F));
		// The 8-pixel texture is drawn into the 12-pixel icon area, tinted white with only the
		// alpha scaled.
		graphics.blit(
			RenderPipelines.GUI_TEXTURED,
			texture,
			x - BADGE_RADIUS,
			y - BADGE_RADIUS,
			0.0F,
			0.0F,
			ICON_SIZE,
			ICON_SIZE,
			TEXTURE_SIZE,
			TEXTURE_SIZE,
			TEXTURE_SIZE,
			TEXTURE_SIZE,
			withMultipliedAlpha(0xFFFFFFFF, alpha)
		);
	}

	static void drawPlayer(GuiGraphicsExtractor graphics, Font font, int x, int y, float alpha, boolean showLabel, int left, int top, int right, int bottom) {
		if (!inside(x, y, left, top, right, bottom) || alpha <= 0.02F) {
			return;
		}
		int color = withMultipliedAlpha(PLAYER_COLOR, alpha);
		drawBadge(graphics, x, y, color, alpha);
		// These three fills form an upward arrow: a one-pixel stem with two wider bars near its
		// top.
		graphics.fill(x, y - 4, x + 1, y + 4, color);
		graphics.fill(x - 1, y - 3, x + 2, y, color);
		graphics.fill(x - 2, y - 2, x + 3, y - 1, color);
		if (showLabel) {
			drawLabel(graphics, font, Component.translatable("screen.sanctuary.atlas.marker.player"), x, y, alpha, left, top, right, bottom);
		}
	}

	private static void drawBadge(GuiGraphicsExtractor graphics, int x, int y, int color, float alpha) {
		graphics.fill(x - BADGE_RADIUS, y - BADGE_RADIUS + 1, x + BADGE_RADIUS + 2, y + BADGE_RADIUS + 2, withMultipliedAlpha(BADGE_SHADOW, alpha));
		// The background covers the same square as the outline drawn next, which sits on top of
		// it.
		graphics.fill(x - BADGE_RADIUS, y - BADGE_RADIUS, x + BADGE_RADIUS + 1, y + BADGE_RADIUS + 1, withMultipliedAlpha(BADGE_BACKGROUND, alpha));
		graphics.outline(x - BADGE_RADIUS, y - BADGE_RADIUS, BADGE_RADIUS * 2 + 1, BADGE_RADIUS * 2 + 1, color);
	}

	private static void drawHouse(GuiGraphicsExtractor graphics, int x, int y, int color, float alpha) {
		graphics.fill(x - 4, y - 1, x + 5, y + 5, color);
		graphics.fill(x - 3, y - 3, x + 4, y - 2, color);
		graphics.fill(x - 2, y - 4, x + 3, y - 3, color);
		graphics.fill(x - 1, y - 5, x + 2, y - 4, color);
		// The door is cut back out in the background color after the house body, so this order
		// matters.
		graphics.fill(x - 1, y + 1, x + 2, y + 5, withMultipliedAlpha(BADGE_BACKGROUND, alpha));
	}

	private static void drawStar(GuiGraphicsExtractor graphics, int x, int y, int color) {
		graphics.fill(x - 1, y - 5, x + 2, y + 6, color);
		graphics.fill(x - 5, y - 1, x + 6, y + 2, color);
		// The middle square fills the space between the two crossing bars.
		graphics.fill(x - 3, y - 3, x + 4, y + 4, color);
	}

	private static void drawLeaf(GuiGraphicsExtractor graphics, int x, int y, int color, float alpha) {
		graphics.fill(x, y - 5, x + 3, y + 4, color);
		graphics.fill(x - 2, y - 3, x + 5, y + 2, color);
		graphics.fill(x - 4, y - 1, x + 3, y + 4, color);
		graphics.fill(x - 3, y + 3, x + 4, y + 5, color);
		// This strip is cut into the filled leaf in the background color, so it must come last.
		graphics.fill(x - 3, y + 2, x + 3, y + 3, withMultipliedAlpha(BADGE_BACKGROUND, alpha));
	}

	private static void drawPortal(GuiGraphicsExtractor graphics, int x, int y, int color, float alpha) {
		graphics.fill(x - 4, y - 5, x + 5, y + 5, color);
		// The inner opening is cleared and then partly refilled with the marker color at 58%
		// alpha.
		graphics.fill(x - 2, y - 3, x + 3, y + 5, withMultipliedAlpha(BADGE_BACKGROUND, alpha));
		graphics.fill(x - 1, y - 2, x + 2, y + 4, withMultipliedAlpha(color, 0.58F));
	}

	private static void drawWaystone(GuiGraphicsExtractor graphics, int x, int y, int color, float alpha) {
		graphics.fill(x - 4, y - 5, x + 5, y - 3, color);
		graphics.fill(x - 2, y - 3, x + 3, y + 4, color);
		graphics.fill(x - 4, y + 3, x + 5, y + 5, color);
		// A small square in the middle is cleared to the background color.
		graphics.fill(x - 1, y - 1, x + 2, y + 2, withMultipliedAlpha(BADGE_BACKGROUND, alpha));
	}

	private static void drawDiamond(GuiGraphicsExtractor graphics, int x, int y, int color) {
		graphics.fill(x - 1, y - 5, x + 2, y + 6, color);
		graphics.fill(x - 3, y - 3, x + 4, y + 4, color);
		// The same fills as the star, ordered narrow to wide.
		graphics.fill(x - 5, y - 1, x + 6, y + 2, color);
	}

	private static void drawLabel(GuiGraphicsExtractor graphics, Font font, Component label, int x, int y, float alpha, int left, int top, int right, int bottom) {
		if (label == null || label.getString().isBlank()) {
			return;
		}
		// Example: a 200-pixel-wide area gives 200 - 12 - 9 - 8 = 171 pixels; the limit never
		// drops below 16.
		int maxLabelWidth = Math.max(16, right - left - ICON_SIZE - LABEL_GAP - 8);
		String rawLabel = label.getString();
		String visibleLabel = rawLabel;
		if (font.width(rawLabel) > maxLabelWidth) {
			String ellipsis = "\u2026";
			// The kept text leaves room for the ellipsis, with at least one pixel for the text
			// itself.
			visibleLabel = font.plainSubstrByWidth(rawLabel, Math.max(1, maxLabelWidth - font.width(ellipsis))) + ellipsis;
		}
		int labelWidth = font.width(visibleLabel);
		int labelX = x + LABEL_GAP;
		// If the label plus 4 pixels would pass the right edge, it is placed left of the icon.
		if (labelX + labelWidth + 4 > right) {
			labelX = x - LABEL_GAP - labelWidth;
		}
		// The label is then kept 2 pixels inside the left and right edges; if it is wider than the
		// area, the left edge wins.
		labelX = Math.max(left + 2, Math.min(labelX, right - labelWidth - 2));
		// y - 4 centers the text on the icon; bottom - 11 keeps the background, which runs from
		// labelY - 2 to labelY + 10, above the bottom edge.
		int labelY = Math.max(top + 2, Math.min(y - 4, bottom - 11));
		graphics.fill(labelX - 2, labelY - 2, labelX + labelWidth + 2, labelY + 10, withMultipliedAlpha(LABEL_BACKGROUND, alpha));
		graphics.text(font, visibleLabel, labelX, labelY, withMultipliedAlpha(LABEL_TEXT, alpha), true);
	}

	private static boolean inside(int x, int y, int left, int top, int right, int bottom) {
		// The center must be a full badge radius inside each edge, so centers within 6 pixels of
		// an edge are hidden.
		return x >= left + BADGE_RADIUS && x <= right - BADGE_RADIUS && y >= top + BADGE_RADIUS && y <= bottom - BADGE_RADIUS;
	}

	private static int withMultipliedAlpha(int color, float multiplier) {
		// Only the top byte changes. Example: alpha 0xE6 (230) times 0.5 rounds to 115 (0x73), and
		// the RGB stays as it was. The clamp keeps multipliers above 1 from going past 255.
		int alpha = Math.clamp(Math.round((color >>> 24) * multiplier), 0, 255);
		return (alpha << 24) | (color & 0x00FFFFFF);
	}
}
