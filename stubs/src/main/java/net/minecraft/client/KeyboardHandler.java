// Stand-in for Minecraft 26.1.2's KeyboardHandler: key presses and typed characters from the window go to the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * action: 1 = press (GLFW_PRESS), 2 = repeat, 0 = release; a press or repeat reaches the open screen, or, in game,
     * holds the key mappings bound to the key (Escape opens the pause menu); a release lets them go.
     */
    public void keyPress(long windowPointer, int action, KeyEvent event) {
        if (windowPointer != minecraft.getWindow().handle()) {
            return;
        }
        Screen screen = minecraft.gui.screen();
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(event.key());
        if (action == 0) {
            KeyMapping.set(key, false);
        } else if (screen != null) {
            screen.keyPressed(event);
        } else if (event.isEscape()) {
            minecraft.pauseGame(false);
        } else {
            KeyMapping.set(key, true);
        }
    }

    public void charTyped(long windowPointer, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (windowPointer == minecraft.getWindow().handle() && screen != null) {
            screen.charTyped(event);
        }
    }
}
