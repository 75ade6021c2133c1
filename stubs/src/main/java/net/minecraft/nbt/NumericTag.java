// Stand-in for Minecraft 26.1.2's NumericTag: an NBT number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
