// Stand-in for Minecraft 26.1.2's ShortTag: an NBT short.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    /**
     * Builds a new record on every call, where the game's valueOf reuses cached instances for
     * small values.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public ShortTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
