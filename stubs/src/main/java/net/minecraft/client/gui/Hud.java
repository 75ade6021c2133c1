// Stand-in for Minecraft 26.1.2's Hud: the in-game overlay; the player's hearts (absorption after health), food and air are extracted each frame and draw nothing.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final int ABSORBING = 1;
    private final ChatComponent chat = new ChatComponent();
    private boolean hidden;

    public ChatComponent getChat() {
        return chat;
    }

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

    /** The player's hearts, food and air, at their places above the hotbar. */
    void extract(GuiGraphicsExtractor graphics, Player player) {
        int left = graphics.guiWidth() / 2 - 91;
        int right = graphics.guiWidth() / 2 + 91;
        int y = graphics.guiHeight() - 39;
        int health = (int) Math.ceil(player.getHealth());
        extractHearts(graphics, player, left, y, 10, 0, player.getMaxHealth(), health, health,
                (int) Math.ceil(player.getAbsorptionAmount()), false);
        extractFood(graphics, player, y, right);
        extractAirBubbles(graphics, player, 1, y, right);
    }

    /**
     * One heart per two points of the maximum health, full, half or empty by the health, left to right; then one
     * absorbing heart per two points of absorption; ten hearts a row, each next row height higher.
     */
    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int height, int heartType,
            float maxHealth, int health, int displayHealth, int absorption, boolean highlight) {
        int hearts = (int) Math.ceil(maxHealth / 2.0F);
        for (int heart = 0; heart < hearts; heart++) {
            int points = heart * 2;
            if (points < health) {
                extractHeart(graphics, heartType, x + heart * 8, y, false, highlight, points + 1 == health);
            }
        }
        for (int points = 0; points < absorption; points += 2) {
            int heart = hearts + points / 2;
            extractHeart(graphics, ABSORBING, x + heart % 10 * 8, y - heart / 10 * height, false, false, points + 1 == absorption);
        }
    }

    private void extractHeart(GuiGraphicsExtractor graphics, int heartType, int x, int y, boolean hardcore,
            boolean blinking, boolean half) {
        String type = heartType == ABSORBING ? "hud/heart/absorbing_" : "hud/heart/";
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(type + (half ? "half" : "full")), x, y, 9, 9);
    }
}
