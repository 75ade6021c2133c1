// Stand-in for Minecraft 26.1.2's RenderType: a name and a texture; nothing is drawn.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
    /** A render type drawn with the setup's pipeline; the stand-in keeps its name. */
    static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, null);
    }
}
