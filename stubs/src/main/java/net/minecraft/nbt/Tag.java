// Stand-in for Minecraft 26.1.2's Tag: one NBT value; toString() gives its SNBT text.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
