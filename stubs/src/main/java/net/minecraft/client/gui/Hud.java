// Stand-in for Minecraft 26.1.2's Hud: the in-game overlay; its extract methods exist for the mods' mixins and draw nothing.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void extractDeferredSubtitles() {
    }

    /** Ten food icons, right to left, each full, half or empty by the player's food level. */
    private void extractFood(GuiGraphicsExtractor graphics, Player player, int y, int x) {
        int food = player.getFoodData().getFoodLevel();
        for (int icon = 0; icon < 10; icon++) {
            String sprite = icon * 2 + 1 < food ? "hud/food_full" : icon * 2 + 1 == food ? "hud/food_half" : "hud/food_empty";
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite), x - icon * 8 - 9, y, 9, 9);
        }
    }

    /** While air is missing, ten bubbles: full up to the current air, empty after it. */
    private void extractAirBubbles(GuiGraphicsExtractor graphics, Player player, int rows, int y, int x) {
        int maxAir = player.getMaxAirSupply();
        int air = Math.min(player.getAirSupply(), maxAir);
        if (air >= maxAir) {
            return;
        }
        int full = getCurrentAirSupplyBubble(air, maxAir, -2);
        for (int bubble = 1; bubble <= 10; bubble++) {
            String sprite = bubble <= full ? "hud/air" : "hud/air_empty";
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite), x - (bubble - 1) * 8 - 9, y - rows * 10, 9, 9);
        }
    }

    private static int getCurrentAirSupplyBubble(int airSupply, int maxAirSupply, int offset) {
        return (int) Math.ceil((double) ((airSupply + offset) * 10) / maxAirSupply);
    }

    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int height, int heartType,
            float maxHealth, int health, int displayHealth, int absorption, boolean highlight) {
    }

    private void extractHeart(GuiGraphicsExtractor graphics, int heartType, int x, int y, boolean hardcore,
            boolean blinking, boolean half) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(half ? "hud/heart/half" : "hud/heart/full"), x, y, 9, 9);
    }
}
