// Stand-in for Minecraft 26.1.2's Tab: one page of a tabbed screen.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.network.chat.Component;

public interface Tab {
    Component getTabTitle();
}
