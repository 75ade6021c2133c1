// Stand-in for Minecraft 26.1.2's CharacterEvent: one typed character (code point) with modifiers.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) implements InputWithModifiers {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
