// Stand-in for Minecraft 26.1.2's StringTag: an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String text) {
        // Always wraps the text in double quotes, whereas the game's quoting switches to single
        // quotes when the text holds a double quote and no single quote.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
