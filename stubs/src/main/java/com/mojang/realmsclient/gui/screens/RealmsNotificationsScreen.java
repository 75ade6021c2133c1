// Stand-in for Minecraft 26.1.2's RealmsNotificationsScreen: the Realms notification icons on the title screen (none).
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsNotificationsScreen extends Screen {
    public RealmsNotificationsScreen() {
        super(Component.empty());
    }
}
