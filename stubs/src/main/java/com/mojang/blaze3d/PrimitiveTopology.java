// Stand-in for Minecraft 26.1.2's PrimitiveTopology: only the members that the mods call.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    TRIANGLES, QUADS, LINES
}
