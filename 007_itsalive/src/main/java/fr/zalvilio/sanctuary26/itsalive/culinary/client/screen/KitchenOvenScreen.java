package fr.zalvilio.sanctuary26.itsalive.culinary.client.screen;

import fr.zalvilio.sanctuary26.itsalive.menu.KitchenOvenMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * The oven's screen over the crafting table's background (its 3x3 grid holds the ingredients), with
 * the furnace's flame over the fuel slot and its arrow toward the dish.
 */
public final class KitchenOvenScreen extends AbstractContainerScreen<KitchenOvenMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");
    private static final Identifier LIT_PROGRESS_SPRITE = Identifier.withDefaultNamespace("container/furnace/lit_progress");
    private static final Identifier BURN_PROGRESS_SPRITE = Identifier.withDefaultNamespace("container/furnace/burn_progress");

    public KitchenOvenScreen(KitchenOvenMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        // The flame shrinks from the top as the fuel burns down: 14 px when fresh.
        int flameHeight = Mth.ceil(menu.burnProgress() * 13.0F) + 1;
        if (menu.burnProgress() > 0.0F) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LIT_PROGRESS_SPRITE, 14, 14, 0, 14 - flameHeight,
                    leftPos + 92, topPos + 36 + 14 - flameHeight, 14, flameHeight);
        }
        int arrowWidth = Mth.ceil(menu.cookingProgress() * 24.0F);
        if (arrowWidth > 0) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BURN_PROGRESS_SPRITE, 24, 16, 0, 0, leftPos + 90, topPos + 34, arrowWidth, 16);
        }
    }
}
