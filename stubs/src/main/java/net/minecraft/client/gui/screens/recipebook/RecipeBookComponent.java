// Stand-in for Minecraft 26.1.2's RecipeBookComponent: the recipe book panel of a container screen, shown or hidden.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void toggleVisibility() {
        visible = !visible;
    }
}
