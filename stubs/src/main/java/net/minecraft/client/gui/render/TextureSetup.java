// Stand-in for Minecraft 26.1.2's TextureSetup: the textures a gui element is drawn with (none in the stand-in).
package net.minecraft.client.gui.render;

public record TextureSetup(Object texture0) {
    private static final TextureSetup NO_TEXTURE = new TextureSetup(null);

    public static TextureSetup noTexture() {
        return NO_TEXTURE;
    }
}
