// Stand-in for Minecraft 26.1.2's DyeColor: the sixteen dye colors.
package net.minecraft.world.item;

import java.util.Locale;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public static final StreamCodec<ByteBuf, DyeColor> STREAM_CODEC =
            ByteBufCodecs.idMapper(id -> values()[id], DyeColor::ordinal);
    public static final Codec<DyeColor> CODEC =
            Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), DyeColor::getName);

    /** The lower-case name used in ids, e.g. light_gray. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
