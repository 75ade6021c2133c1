// Stand-in for Minecraft 26.1.2's MouseButtonInfo: a mouse button and the modifiers held.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
