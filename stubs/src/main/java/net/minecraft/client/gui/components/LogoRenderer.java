// Stand-in for Minecraft 26.1.2's LogoRenderer: draws the title logo (accepted, draws nothing).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class LogoRenderer {
    public void extractRenderState(GuiGraphicsExtractor graphics, int screenWidth, float opacity) {
    }
}
