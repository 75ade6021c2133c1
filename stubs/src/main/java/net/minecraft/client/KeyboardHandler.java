// Stand-in for Minecraft 26.1.2's KeyboardHandler: key presses and typed characters from the window go to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action: 1 = press (GLFW_PRESS), 2 = repeat, 0 = release; a press or repeat reaches the open screen. */
    public void keyPress(long windowPointer, int action, KeyEvent event) {
        Screen screen = minecraft.gui.screen();
        if (windowPointer == minecraft.getWindow().handle() && action != 0 && screen != null) {
            screen.keyPressed(event);
        }
    }

    public void charTyped(long windowPointer, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (windowPointer == minecraft.getWindow().handle() && screen != null) {
            screen.charTyped(event);
        }
    }
}
