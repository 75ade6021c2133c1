/*
 * Draws the redstone mill's container background. The vanilla furnace texture is the base, with a
 * crusher head sliding down a rail and the furnace progress arrow drawn over it. Both are driven
 * by menu.millingProgress(), which is read as a 0–1 fraction.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client.screen;

import fr.zalvilio.sanctuary26.itsalive.menu.RedstoneMillMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class RedstoneMillScreen extends AbstractContainerScreen<RedstoneMillMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/furnace.png");
    private static final Identifier CRUSHER_RAIL_SPRITE = Identifier.fromNamespaceAndPath("itsalive", "container/redstone_mill/crusher_rail");
    private static final Identifier CRUSHER_HEAD_SPRITE = Identifier.fromNamespaceAndPath("itsalive", "container/redstone_mill/crusher_head");
    private static final Identifier BURN_PROGRESS_SPRITE = Identifier.withDefaultNamespace("container/furnace/burn_progress");

    private static final int CRUSHER_X = 57;
    private static final int CRUSHER_Y = 35;
    private static final int CRUSHER_WIDTH = 12;
    private static final int CRUSHER_RAIL_HEIGHT = 16;
    private static final int CRUSHER_HEAD_HEIGHT = 7;
    /**
     * The head can move 16 - 7 = 9 pixels, so at full travel its bottom lines up with the bottom
     * of the rail.
     */
    private static final int CRUSHER_TRAVEL = CRUSHER_RAIL_HEIGHT - CRUSHER_HEAD_HEIGHT;

    public RedstoneMillScreen(RedstoneMillMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Copies the top-left imageWidth × imageHeight region of the 256×256 sheet to the screen
        // position of the container.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CRUSHER_RAIL_SPRITE, leftPos + CRUSHER_X, topPos + CRUSHER_Y, CRUSHER_WIDTH, CRUSHER_RAIL_HEIGHT);
        // Example: a progress of 0.5 gives floor(4.5) = 4 pixels down. The clamp keeps the head on
        // the rail even if the progress leaves the 0–1 range.
        int crusherOffset = Mth.clamp(Mth.floor(menu.millingProgress() * CRUSHER_TRAVEL), 0, CRUSHER_TRAVEL);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CRUSHER_HEAD_SPRITE, leftPos + CRUSHER_X, topPos + CRUSHER_Y + crusherOffset, CRUSHER_WIDTH, CRUSHER_HEAD_HEIGHT);

        // Rounding up makes any positive progress show at least one pixel; for example, 0.01 × 24
        // = 0.24 becomes 1. At 1.0 the arrow reaches its full width of 24.
        int arrowWidth = Mth.ceil(menu.millingProgress() * 24.0F);
        if (arrowWidth > 0) {
            // Passing the full 24×16 sprite size with a u/v of 0,0 draws only the leftmost
            // arrowWidth columns, so the arrow fills from left to right.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BURN_PROGRESS_SPRITE, 24, 16, 0, 0, leftPos + 79, topPos + 34, arrowWidth, 16);
        }
    }
}
