// Stand-in for Minecraft 26.1.2's SplashRenderer: the title screen's splash text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record SplashRenderer(Component splash) {
}
