// Stand-in for Minecraft 26.1.2's GridLayoutTab: a tab whose content is one grid layout.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.network.chat.Component;

public class GridLayoutTab implements Tab {
    private final Component title;
    protected final GridLayout layout = new GridLayout();

    public GridLayoutTab(Component title) {
        this.title = title;
    }

    @Override
    public Component getTabTitle() {
        return title;
    }

    public Layout getLayout() {
        return layout;
    }
}
