// Stand-in for Minecraft 26.1.2's DefaultVertexFormat: only the members that the mods call.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat ENTITY = new VertexFormat("entity",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));

    private DefaultVertexFormat() {
    }
}
