// Stand-in for Minecraft 26.1.2's DyeColor: the sixteen dye colors.
package net.minecraft.world.item;

import java.util.Locale;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum DyeColor {
    WHITE(0xFFF9FFFE), ORANGE(0xFFF9801D), MAGENTA(0xFFC74EBD), LIGHT_BLUE(0xFF3AB3DA),
    YELLOW(0xFFFED83D), LIME(0xFF80C71F), PINK(0xFFF38BAA), GRAY(0xFF474F52),
    LIGHT_GRAY(0xFF9D9D97), CYAN(0xFF169C9C), PURPLE(0xFF8932B8), BLUE(0xFF3C44AA),
    BROWN(0xFF835432), GREEN(0xFF5E7C16), RED(0xFFB02E26), BLACK(0xFF1D1D21);

    public static final StreamCodec<ByteBuf, DyeColor> STREAM_CODEC =
            ByteBufCodecs.idMapper(id -> values()[id], DyeColor::ordinal);
    public static final Codec<DyeColor> CODEC =
            Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), DyeColor::getName);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        this.textureDiffuseColor = textureDiffuseColor;
    }

    /** The ARGB tint of this dye on textures. */
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    /** The lower-case name used in ids, e.g. light_gray. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
