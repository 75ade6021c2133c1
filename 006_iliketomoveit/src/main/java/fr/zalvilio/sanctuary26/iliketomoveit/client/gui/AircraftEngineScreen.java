package fr.zalvilio.sanctuary26.iliketomoveit.client.gui;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.menu.AircraftEngineMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** The engine screen: the fuel slot and a flame that shrinks as the current fuel burns. */
public final class AircraftEngineScreen extends AbstractContainerScreen<AircraftEngineMenu> {
    private static final Identifier TEXTURE = ILikeToMoveItMod.id("textures/gui/aircraft_engine.png");
    private static final int FLAME_SIZE = 14;

    public AircraftEngineScreen(AircraftEngineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        if (menu.isBurning()) {
            // The flame sprite sits right of the panel; its top is cut as the fuel burns down.
            int height = Math.round(menu.fuelProgress() * FLAME_SIZE);
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos + 81, topPos + 20 + FLAME_SIZE - height,
                    176.0F, (float) (FLAME_SIZE - height), FLAME_SIZE, height, 256, 256);
        }
    }
}
