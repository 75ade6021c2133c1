package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.util.RandomSource;

/**
 * The wing patterns of the papillon. Ids are ordinals and are saved, so reordering or inserting
 * constants changes existing butterflies. Each draws textures/entity/papillon/<textureName>.png.
 */
public enum ButterflyVariant {
    MONARCH("monarch"),
    MORPHO("morpho"),
    SWALLOWTAIL("swallowtail"),
    CABBAGE_WHITE("cabbage_white");

    private static final ButterflyVariant[] VALUES = values();

    private final String textureName;

    ButterflyVariant(String textureName) {
        this.textureName = textureName;
    }

    public String textureName() {
        return textureName;
    }

    public int id() {
        return ordinal();
    }

    /** Unknown ids fall back to MONARCH. */
    public static ButterflyVariant byId(int id) {
        return id < 0 || id >= VALUES.length ? MONARCH : VALUES[id];
    }

    /** Each pattern is as likely. */
    public static ButterflyVariant choose(RandomSource random) {
        return VALUES[random.nextInt(VALUES.length)];
    }
}
