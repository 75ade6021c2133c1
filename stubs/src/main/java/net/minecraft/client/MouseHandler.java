// Stand-in for Minecraft 26.1.2's MouseHandler: the cursor, buttons and the wheel from the window go to the open screen or the game (a motion turns the player).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.event.client.player.ClientHotbarScrollEvents;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.entity.player.Inventory;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void grabMouse() {
    }

    /**
     * The cursor moved to x, y of the window (the stand-in's window is as large as its gui, so gui pixels); in game (no
     * screen open) the motion turns the player, as the grabbed mouse does.
     */
    public void onMove(long window, double x, double y) {
        if (window == minecraft.getWindow().handle()) {
            if (minecraft.gui.screen() == null && minecraft.player != null) {
                minecraft.player.turn(x - xpos, y - ypos);
            }
            xpos = x;
            ypos = y;
        }
    }

    public double getScaledXPos(Window window) {
        return xpos;
    }

    public double getScaledYPos(Window window) {
        return ypos;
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

    /** A turn of the mouse wheel: the open screen scrolls, or, in game, the hotbar selection moves if ClientHotbarScrollEvents.ALLOW lets it. */
    public void onScroll(long window, double horizontal, double vertical) {
        if (window != minecraft.getWindow().handle()) {
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(xpos, ypos, horizontal, vertical);
        } else if (minecraft.player != null) {
            Inventory inventory = minecraft.player.getInventory();
            int selected = inventory.getSelectedSlot();
            if (ClientHotbarScrollEvents.ALLOW.invoker().allowScroll(inventory, selected, (int) Math.signum(vertical), horizontal, vertical)) {
                inventory.setSelectedSlot(ScrollWheelHandler.getNextScrollWheelSelection(vertical, selected, 9));
            }
        }
    }
}
