// Stand-in for Minecraft 26.1.2's FriendsOverlayScreen: a screen with a way back (its contents are not rebuilt).
package net.minecraft.client.gui.screens.friends;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FriendsOverlayScreen extends Screen {
    private final Screen lastScreen;

    public FriendsOverlayScreen(Screen lastScreen) {
        super(Component.translatable("gui.friends.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
