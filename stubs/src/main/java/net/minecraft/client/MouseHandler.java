// Stand-in for Minecraft 26.1.2's MouseHandler: buttons and the wheel from the window go to the open screen or the game; there is no real cursor.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void grabMouse() {
    }

    /** action: 1 = press, 0 = release; at the cursor, the open screen gets the click, or, in game, the button's key mappings. */
    public void onButton(long window, MouseButtonInfo button, int action) {
        if (window != minecraft.getWindow().handle()) {
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button.button()), action != 0);
        } else if (action != 0) {
            screen.mouseClicked(new MouseButtonEvent(xpos, ypos, button), false);
        } else {
            screen.mouseReleased(new MouseButtonEvent(xpos, ypos, button));
        }
    }

    /** A turn of the mouse wheel: the open screen scrolls, or, in game, the hotbar selection moves. */
    public void onScroll(long window, double horizontal, double vertical) {
        if (window != minecraft.getWindow().handle()) {
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(xpos, ypos, horizontal, vertical);
        } else if (minecraft.player != null) {
            int selected = minecraft.player.getInventory().getSelectedSlot();
            minecraft.player.getInventory().setSelectedSlot(ScrollWheelHandler.getNextScrollWheelSelection(vertical, selected, 9));
        }
    }
}
