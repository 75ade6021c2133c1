// Stand-in for Minecraft 26.1.2's DebugScreenOverlay: the F3 overlay; shown or not, its lines draw nothing.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, List<String> left, List<String> right) {
        if (shown) {
            extractLines(graphics, left, true);
            extractLines(graphics, right, false);
        }
    }

    private void extractLines(GuiGraphicsExtractor graphics, List<String> lines, boolean left) {
    }
}
