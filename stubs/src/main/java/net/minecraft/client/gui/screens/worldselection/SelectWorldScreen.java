// Stand-in for Minecraft 26.1.2's SelectWorldScreen: the singleplayer world list; the stand-in's one world is the host's (run/world).
package net.minecraft.client.gui.screens.worldselection;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    /** Play joins the host's world (its integrated server) with the host's player; Create opens a fresh create-world screen. */
    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.select"), button -> StandInHost.current().openWorld())
                .bounds(width / 2 - 154, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> CreateWorldScreen.openFresh(minecraft, this))
                .bounds(width / 2 + 4, height - 52, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
