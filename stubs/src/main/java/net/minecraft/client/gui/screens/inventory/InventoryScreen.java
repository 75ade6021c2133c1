// Stand-in for Minecraft 26.1.2's InventoryScreen: the survival inventory over the player's inventory menu, with its recipe book and the book's button.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private float xMouse;
    private float yMouse;
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    /** A player with infinite materials (creative) gets the creative inventory instead. */
    @Override
    protected void init() {
        if (minecraft.player.hasInfiniteMaterials()) {
            minecraft.gui.setScreen(new CreativeModeInventoryScreen(minecraft.player));
            return;
        }
        super.init();
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        addRenderableWidget(Button.builder(Component.translatable("gui.recipebook.toggleRecipes"), button -> {
            recipeBookComponent.toggleVisibility();
            leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
            button.setPosition(leftPos + 104, height / 2 - 22);
        }).bounds(leftPos + 104, height / 2 - 22, 20, 18).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        xMouse = mouseX;
        yMouse = mouseY;
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
    }

    /**
     * The game's InventoryScreen draws its background and the player here, turned toward the
     * stored mouse position. This stub only calls super, so xMouse and yMouse are stored but never
     * read.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        super.extractBackground(graphics, mouseX, mouseY, tickDelta);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
    }

    /** Draws the entity in a box, turned toward the mouse (accepted, draws nothing). */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
    }
}
