/*
 * Draws the vault's container screen. Each currency row shows an item icon, the balance the menu
 * reports for it and four transfer buttons. The buttons change nothing locally: a click sends a
 * button id, built by SafeVaultMenu.buttonId from the row and action index, through the game mode,
 * and the menu handles it. The background reuses the crafting table texture and covers its upper
 * area with a flat fill.
 */
package fr.zalvilio.sanctuary26.anotherworld.client;

import fr.zalvilio.sanctuary26.anotherworld.vault.SafeVaultMenu;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultRules;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class SafeVaultScreen extends AbstractContainerScreen<SafeVaultMenu> {
	private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");
	/**
	 * LABELS, BUTTON_X and BUTTON_WIDTH are parallel arrays indexed by action, so
	 * BUTTONS_PER_CURRENCY must not exceed their length of 4. The buttons span 7..41, 43..73,
	 * 105..133 and 135..169, which leaves the gap at 79..97 for the slot.
	 */
	private static final String[] LABELS = {"\u2212 \u00d764", "\u2212 \u00d71", "+ \u00d71", "+ \u00d764"};
	private static final int[] BUTTON_X = {7, 43, 105, 135};
	private static final int[] BUTTON_WIDTH = {34, 30, 28, 34};
	private static final int SLOT_X = 79;
	private static final int FIRST_ROW_Y = 17;
	private static final int ROW_HEIGHT = 22;

	/**
	 * The panel is 190 high, so that the menu's inventory rows (from y=108) and hotbar (y=166) lie on it,
	 * with the inventory label at 190 - 94 = 96, between the last currency row and the inventory.
	 */
	public SafeVaultScreen(SafeVaultMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title, 176, 190);
	}

	@Override
	protected void init() {
		super.init();
		// Centers the title: with a width of 176 and a title 60 wide, x is 58.
		this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
		for (int currency = 0; currency < VaultRules.CURRENCY_SLOTS; currency++) {
			// Row y grows by ROW_HEIGHT, so row 2 sits at topPos + 17 + 44 = topPos + 61.
			int y = this.topPos + FIRST_ROW_Y + currency * ROW_HEIGHT;
			for (int action = 0; action < VaultRules.BUTTONS_PER_CURRENCY; action++) {
				// The id is computed outside the lambda so that each button captures its own fixed
				// value.
				int buttonId = SafeVaultMenu.buttonId(currency, action);
				this.addRenderableWidget(
					Button.builder(Component.literal(LABELS[action]), button -> this.sendTransfer(buttonId))
						.bounds(this.leftPos + BUTTON_X[action], y, BUTTON_WIDTH[action], 20)
						.build()
				);
			}
		}
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
		super.extractBackground(graphics, mouseX, mouseY, tickDelta);
		graphics.blit(
			RenderPipelines.GUI_TEXTURED,
			TEXTURE,
			this.leftPos,
			this.topPos,
			0.0F,
			0.0F,
			this.imageWidth,
			this.imageHeight,
			256,
			256
		);
		// This is drawn after the blit, so it paints over the texture from x 5..171 and y 15..80
		// relative to the panel.
		graphics.fill(
			this.leftPos + 5,
			this.topPos + 15,
			this.leftPos + 171,
			this.topPos + 80,
			0xFFC6C6C6
		);
		for (int currency = 0; currency < VaultRules.CURRENCY_SLOTS; currency++) {
			int x = this.leftPos + SLOT_X;
			// The +1 puts the 18-pixel slot frame one pixel below the top of the 20-pixel button
			// row.
			int y = this.topPos + FIRST_ROW_Y + currency * ROW_HEIGHT + 1;
			graphics.outline(x, y, 18, 18, 0xFF373737);
			graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
			graphics.item(new ItemStack(SafeVaultMenu.currency(currency)), x + 1, y + 1);
			Component balance = Component.literal(VaultRules.formatBalance(this.menu.balance(currency)));
			// The balance is right-aligned so that its right edge is at x + 17, inside the frame.
			// It sits at y + 9 in white with a shadow, over the item icon.
			graphics.text(this.font, balance, x + 17 - this.font.width(balance), y + 9, 0xFFFFFFFF, true);
		}
	}

	private void sendTransfer(int buttonId) {
		// Nothing is sent when there is no client or no game mode.
		if (this.minecraft != null && this.minecraft.gameMode != null) {
			this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
		}
	}
}
