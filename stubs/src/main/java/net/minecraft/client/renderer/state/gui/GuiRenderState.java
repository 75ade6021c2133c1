// Stand-in for Minecraft 26.1.2's GuiRenderState: keeps the elements submitted during one frame (nothing draws them).
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();
    private final List<GuiTextRenderState> texts = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState state) {
        elements.add(state);
    }

    public List<GuiElementRenderState> elements() {
        return elements;
    }

    public void submitText(GuiTextRenderState text) {
        texts.add(text);
    }

    public List<GuiTextRenderState> texts() {
        return texts;
    }

    public void reset() {
        elements.clear();
        texts.clear();
    }
}
