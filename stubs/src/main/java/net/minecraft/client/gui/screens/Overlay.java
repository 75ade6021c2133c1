// Stand-in for Minecraft 26.1.2's Overlay: drawn over everything (the loading overlay).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}
