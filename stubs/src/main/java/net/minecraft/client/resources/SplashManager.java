// Stand-in for Minecraft 26.1.2's SplashManager: hands out the title screen's splash text (one fixed line; no splash file is read).
package net.minecraft.client.resources;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.network.chat.Component;

public class SplashManager {
    public SplashRenderer getSplash() {
        return new SplashRenderer(Component.literal("Stand-in!"));
    }
}
