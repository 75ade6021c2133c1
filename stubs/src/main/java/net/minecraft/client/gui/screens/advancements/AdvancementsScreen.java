// Stand-in for Minecraft 26.1.2's AdvancementsScreen: a screen with a way back (its contents are not rebuilt).
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.client.multiplayer.ClientAdvancements;

public class AdvancementsScreen extends Screen {
    private final Screen lastScreen;
    private final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements, Screen lastScreen) {
        super(Component.translatable("gui.advancements"));
        this.lastScreen = lastScreen;
        this.advancements = advancements;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
