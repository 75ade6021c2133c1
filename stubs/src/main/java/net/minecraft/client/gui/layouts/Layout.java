// Stand-in for Minecraft 26.1.2's Layout: a layout element that holds other elements.
package net.minecraft.client.gui.layouts;

public interface Layout extends LayoutElement {
}
