// Stand-in for Minecraft 26.1.2's OptionsList: the option widgets of an options screen, two a row, a click reaching the one under it.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class OptionsList extends AbstractWidget {
    private final Minecraft minecraft;
    private final Map<OptionInstance<?>, AbstractWidget> widgets = new LinkedHashMap<>();

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        super(0, 32, width, screen.height - 64, Component.empty());
        this.minecraft = minecraft;
    }

    /** Adds the options' widgets, 150 wide, two a row. */
    public void addSmall(OptionInstance<?>... options) {
        for (OptionInstance<?> option : options) {
            int index = widgets.size();
            widgets.put(option, option.createButton(minecraft.options, getWidth() / 2 - 155 + index % 2 * 160,
                    getY() + 4 + index / 2 * 25, 150));
        }
    }

    /** The widget of the option, or null when the list does not show it. */
    public AbstractWidget findOption(OptionInstance<?> option) {
        return widgets.get(option);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return widgets.values().stream().anyMatch(widget -> widget.mouseClicked(event, doubleClick));
    }
}
