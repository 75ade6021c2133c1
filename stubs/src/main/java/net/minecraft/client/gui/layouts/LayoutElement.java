// Stand-in for Minecraft 26.1.2's LayoutElement: something placed in a layout.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
}
