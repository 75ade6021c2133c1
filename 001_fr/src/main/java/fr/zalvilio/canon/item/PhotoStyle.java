package fr.zalvilio.canon.item;

import com.mojang.serialization.Codec;

import net.minecraft.util.ARGB;
import net.minecraft.util.StringRepresentable;

/**
 * The look a film gives its photos. The filter is applied by the client to every sampled pixel,
 * before the map colour is chosen and before the PNG copy is written; alpha is kept.
 */
public enum PhotoStyle implements StringRepresentable {
    COLOR("color", 0xFFE8E2D6),
    BLACK_AND_WHITE("black_and_white", 0xFF8A8A8A),
    SEPIA("sepia", 0xFFB07A45);

    public static final Codec<PhotoStyle> CODEC = StringRepresentable.fromEnum(PhotoStyle::values);

    private final String serializedName;
    private final int tint;

    PhotoStyle(String serializedName, int tint) {
        this.serializedName = serializedName;
        this.tint = tint;
    }

    /**
     * Colour keeps the pixel; black and white gives its luma (0.299 R + 0.587 G + 0.114 B) on all
     * three channels; sepia mixes the channels with the usual sepia weights, capped at 255.
     */
    public int applyFilter(int argb) {
        int red = ARGB.red(argb);
        int green = ARGB.green(argb);
        int blue = ARGB.blue(argb);
        return switch (this) {
            case COLOR -> argb;
            case BLACK_AND_WHITE -> {
                int luma = Math.round(0.299F * red + 0.587F * green + 0.114F * blue);
                yield ARGB.color(ARGB.alpha(argb), luma, luma, luma);
            }
            case SEPIA -> ARGB.color(ARGB.alpha(argb),
                    Math.min(255, Math.round(0.393F * red + 0.769F * green + 0.189F * blue)),
                    Math.min(255, Math.round(0.349F * red + 0.686F * green + 0.168F * blue)),
                    Math.min(255, Math.round(0.272F * red + 0.534F * green + 0.131F * blue)));
        };
    }

    /** The colour of the film roll in hand (opaque ARGB). */
    public int tint() {
        return tint;
    }

    @Override
    public String getSerializedName() {
        return serializedName;
    }
}
