// Stand-in for Minecraft 26.1.2's AbstractSliderButton: a slider whose value, 0 to 1, a click sets from where it lands.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    /** The click sets the value from its place along the slider (its 4-pixel ends give 0 and 1). */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double value = Math.clamp((event.x() - (getX() + 4)) / (width - 8), 0.0D, 1.0D);
        if (value != this.value) {
            this.value = value;
            applyValue();
        }
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
