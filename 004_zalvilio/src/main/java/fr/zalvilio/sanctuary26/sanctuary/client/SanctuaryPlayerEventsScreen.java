/*
 * Shows the recent progress markers from the client's progress snapshot as a scrollable list. Each
 * marker is drawn by kind and id, with its stardust when positive. init() loads the markers and
 * clamps the scroll offset, rendering draws the visible rows from that offset, and the mouse wheel
 * moves it one row at a time. Done or closing returns to the parent screen without pausing the
 * game.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.progression.ProgressMarker;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SanctuaryPlayerEventsScreen extends Screen {
	private static final int ROW_HEIGHT = 18;

	private final Screen parent;
	/**
	 * Stays empty when no snapshot exists, which shows the empty message.
	 */
	private List<ProgressMarker> markers = List.of();
	private int scroll;

	public SanctuaryPlayerEventsScreen(Screen parent) {
		super(Component.translatable("screen.sanctuary.events.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		markers = SanctuaryClientProgress.snapshot()
				.map(SanctuaryProgressSnapshot::recentMarkers)
				.orElse(List.of());
		// The scroll field survives re-init on resize, so it is clamped to the new row count.
		scroll = Math.min(scroll, maximumScroll());
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
				.bounds(Math.max(6, width - 78), 6, 72, 20)
				.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, width, height, 0xE8101010);

		int panelWidth = Math.min(420, width - 24);
		int left = (width - panelWidth) / 2;
		int top = 34;
		int bottom = Math.max(top + 48, height - 18);
		graphics.fill(left, top, left + panelWidth, bottom, 0xFFC6C6C6);
		graphics.outline(left, top, panelWidth, bottom - top, 0xFF373737);

		graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
		if (markers.isEmpty()) {
			graphics.centeredText(font,
					Component.translatable("screen.sanctuary.events.empty"),
					width / 2,
					top + 26,
					0xFF555555);
			super.extractRenderState(graphics, mouseX, mouseY, partialTick);
			return;
		}

		// For example, height 240 gives bottom 222, and (222 - 34 - 16) / 18 = 9 visible rows.
		int rows = Math.max(1, (bottom - top - 16) / ROW_HEIGHT);
		for (int row = 0; row < rows; row++) {
			int index = scroll + row;
			if (index >= markers.size()) {
				break;
			}
			ProgressMarker marker = markers.get(index);
			int y = top + 8 + row * ROW_HEIGHT;
			// Odd rows get a lighter band for readability.
			if ((row & 1) != 0) {
				graphics.fill(left + 4, y - 2, left + panelWidth - 4, y + 14, 0xFFE0E0E0);
			}
			graphics.text(font, Component.translatable(
					"screen.sanctuary.events.entry",
					Component.translatable("screen.sanctuary.events.kind." + marker.kind()),
					marker.id()
			), left + 10, y, 0xFF252525);
			if (marker.stardust() > 0) {
				graphics.text(font, Component.literal("+" + marker.stardust() + " Stardust"),
						left + panelWidth - 104, y, 0xFF476B88);
			}
		}
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (scrollY != 0.0 && !markers.isEmpty()) {
			// Moves exactly one row per event whatever the wheel magnitude; a negative scrollY
			// moves down the list.
			scroll = Math.max(0, Math.min(maximumScroll(), scroll + (scrollY < 0.0 ? 1 : -1)));
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void onClose() {
		if (minecraft != null) {
			// Returns to the screen that opened this one; with no client it does nothing.
			minecraft.gui.setScreen(parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps a singleplayer world running while this screen is open.
		return false;
	}

	private int maximumScroll() {
		// Repeats the render layout (top 34, minimum bottom 82) to get the row count. For example,
		// 20 markers with 9 rows allows a scroll of up to 11.
		int rows = Math.max(1, (Math.max(82, height - 18) - 34 - 16) / ROW_HEIGHT);
		return Math.max(0, markers.size() - rows);
	}
}
