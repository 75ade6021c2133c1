/*
 * Fixes the playable Alpha area at 128 by 128 columns and 64 blocks high, and passes the
 * seed-based residence and portal arrival lookups on to the chunk feature. A bounds test checks
 * only the horizontal axes.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.world;

import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.AlphaIndevChunkFeature;

import net.minecraft.core.BlockPos;

/**
 * Coordonnées de gameplay du monde Alpha.
 *
 * <p>{@code -64..63} comporte exactement 128 colonnes sur chaque axe horizontal.</p>
 */
public final class SanctuaryAlphaWorld {
    public static final int WIDTH = 128; // x=-64..63
    public static final int DEPTH = 128; // z=-64..63
    public static final int HEIGHT = 64;  // y=0..63

    private SanctuaryAlphaWorld() {}

    public static BlockPos residence(long worldSeed) {
        return AlphaIndevChunkFeature.notchHome(worldSeed);
    }

    public static BlockPos portalArrival(long worldSeed) {
        return AlphaIndevChunkFeature.portalArrival(worldSeed);
    }

    public static boolean containsHorizontal(BlockPos position) {
        // The bounds are inclusive: with WIDTH 128, x runs from -64 to 63, so x = 64 fails, and
        // the height is never tested.
        return position.getX() >= -WIDTH / 2
                && position.getX() <= WIDTH / 2 - 1
                && position.getZ() >= -DEPTH / 2
                && position.getZ() <= DEPTH / 2 - 1;
    }
}
