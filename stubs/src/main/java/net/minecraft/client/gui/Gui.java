// Stand-in for Minecraft 26.1.2's Gui: the client's open screen (opening one runs its init) and the in-game hud, extracted each frame.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.SplashManager;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud = new Hud();
    private final SplashManager splashManager = new SplashManager();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /**
     * Closes the open screen (removed()), then opens the new one at the window's gui size (init runs), letting every
     * key mapping go first (a key held, or pressed to open it, is up until pressed again).
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    /** A frame's gui: the hud (the player's bars, then the mods' hud elements) in game, then the open screen at the cursor, then the overlay. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.player != null && !hud.isHidden()) {
            hud.extract(graphics, minecraft.player);
            for (HudElement element : HudElementRegistry.elements().values()) {
                element.extractRenderState(graphics, deltaTracker);
            }
        }
        int mouseX = (int) minecraft.mouseHandler.getScaledXPos(minecraft.getWindow());
        int mouseY = (int) minecraft.mouseHandler.getScaledYPos(minecraft.getWindow());
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        if (minecraft.getOverlay() != null) {
            minecraft.getOverlay().extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
    }

    public SplashManager splashManager() {
        return splashManager;
    }
}
