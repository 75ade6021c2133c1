// Stand-in for Minecraft 26.1.2's OnlineOptionsScreen: only the friends-list confirmation the mods call.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class OnlineOptionsScreen {
    private OnlineOptionsScreen() {
    }

    /** The stand-in's friends list is always enabled, so the action runs at once. */
    public static void confirmFriendsListEnabled(Minecraft minecraft, Runnable onEnabled, Screen lastScreen) {
        onEnabled.run();
    }
}
