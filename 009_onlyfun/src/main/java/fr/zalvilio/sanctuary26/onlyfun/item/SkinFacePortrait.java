package fr.zalvilio.sanctuary26.onlyfun.item;

import java.util.Locale;

import net.minecraft.world.item.ItemStack;

/**
 * The faces the portrait fireworks draw: row-major 24-bit RGB pixels, WIDTH wide and
 * portraitHeight() high, the hood top above the hood worn over the face.
 * <p>
 * Only NOURRA's pixels are in the project (SkinFaceFireworkExplosions). The other portraits'
 * pixel data is not, so each of them is a blank placeholder of the same shape.
 */
public enum SkinFacePortrait {
    NOURRA(nourra()),
    CHRISM(blank()),
    KANINSCHEUN(blank()),
    POUPOUTAIN(blank()),
    LBEAST(blank()),
    CREVEFOREST(blank()),
    SACDCHIPS(blank()),
    VASELLINE(blank()),
    DUNCAN(blank());

    private static final int HOOD_TOP_ROWS = SkinFaceFireworkExplosions.HOOD_TOP.length / SkinFaceFireworkExplosions.WIDTH;
    private static final int HEIGHT = HOOD_TOP_ROWS + SkinFaceFireworkExplosions.HEIGHT;

    private final int[] pixels;

    SkinFacePortrait(int[] pixels) {
        this.pixels = pixels;
    }

    /** The item's registry path, e.g. chrism_firework. NOURRA's item is the sparkle firework. */
    public String itemId() {
        return name().toLowerCase(Locale.ROOT) + "_firework";
    }

    /** A copy of the pixels, so callers cannot change the portrait. */
    public int[] portrait() {
        return pixels.clone();
    }

    public int portraitHeight() {
        return HEIGHT;
    }

    /** The portrait that the stack's rocket draws, or null when the stack is no portrait rocket. */
    public static SkinFacePortrait of(ItemStack stack) {
        if (stack.getItem() instanceof SkinFaceFireworkItem item) {
            return item.portrait();
        }
        return stack.getItem() instanceof NourraFireworkItem ? NOURRA : null;
    }

    /** The hood top, then the hood over the face: a TRANSPARENT hood pixel shows the face under it. */
    private static int[] nourra() {
        int[] top = SkinFaceFireworkExplosions.HOOD_TOP;
        int[] face = SkinFaceFireworkExplosions.FACE;
        int[] hood = SkinFaceFireworkExplosions.HOOD;
        int[] pixels = new int[top.length + face.length];
        System.arraycopy(top, 0, pixels, 0, top.length);
        for (int index = 0; index < face.length; index++) {
            pixels[top.length + index] = hood[index] == SkinFaceFireworkExplosions.TRANSPARENT ? face[index] : hood[index];
        }
        return pixels;
    }

    private static int[] blank() {
        return new int[SkinFaceFireworkExplosions.HOOD_TOP.length + SkinFaceFireworkExplosions.FACE.length];
    }
}
