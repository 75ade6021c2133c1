// Stand-in for Minecraft 26.1.2's Hud: the in-game overlay; its extract methods exist for the mods' mixins and draw nothing.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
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

    private void extractFood(GuiGraphicsExtractor graphics, Player player, int y, int x) {
    }

    private void extractAirBubbles(GuiGraphicsExtractor graphics, Player player, int rows, int y, int x) {
    }

    private static int getCurrentAirSupplyBubble(int airSupply, int maxAirSupply, int offset) {
        return (int) Math.ceil((double) (airSupply + offset) * 10 / maxAirSupply);
    }

    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int height, int heartType,
            float maxHealth, int health, int displayHealth, int absorption, boolean highlight) {
    }

    private void extractHeart(GuiGraphicsExtractor graphics, int heartType, int x, int y, boolean hardcore,
            boolean blinking, boolean half) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(half ? "hud/heart/half" : "hud/heart/full"), x, y, 9, 9);
    }
}
