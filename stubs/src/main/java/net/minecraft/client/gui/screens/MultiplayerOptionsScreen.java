// Stand-in for Minecraft 26.1.2's MultiplayerOptionsScreen (open to LAN): a screen with a way back.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class MultiplayerOptionsScreen extends Screen {
    private final Screen lastScreen;

    public MultiplayerOptionsScreen(Screen lastScreen) {
        super(Component.translatable("lanServer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
