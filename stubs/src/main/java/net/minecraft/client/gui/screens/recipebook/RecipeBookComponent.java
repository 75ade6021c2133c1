// Stand-in for Minecraft 26.1.2's RecipeBookComponent: the recipe book panel of a container screen, shown or hidden; when shown, the screen moves right of it.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void toggleVisibility() {
        visible = !visible;
    }

    /** The screen's left edge: centred, or, beside the shown book (its 147 pixels and a gap), right of it. */
    public int updateScreenPosition(int width, int imageWidth) {
        return isVisible() ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }
}
