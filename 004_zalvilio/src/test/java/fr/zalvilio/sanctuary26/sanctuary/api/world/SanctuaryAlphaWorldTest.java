/*
 * Checks that the residence and portal arrival positions computed from the Alpha seed fall where
 * the indev chunk feature builds. The residence is the same on a repeat call, and both positions
 * lie within the horizontal bounds. Once the feature is placed at each, the residence is air over
 * stone with planks 3 blocks east. The arrival has two air blocks over a solid one. The second
 * test pins the bounds to -64 through 63 on x and z, whatever the height, as y 500 still passes.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.SanctuaryFeatures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.Test;

class SanctuaryAlphaWorldTest extends HostTest {
    @Test
    void residenceAndPortalArrivalPointAtWhatTheIslandFeatureBuilds() {
        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        BlockPos home = SanctuaryAlphaWorld.residence(alpha.getSeed());
        BlockPos arrival = SanctuaryAlphaWorld.portalArrival(alpha.getSeed());
        assertEquals(home, SanctuaryAlphaWorld.residence(alpha.getSeed()));
        assertTrue(SanctuaryAlphaWorld.containsHorizontal(home) && SanctuaryAlphaWorld.containsHorizontal(arrival));

        // The feature runs at both positions first; the checks below read the blocks it left
        // there.
        place(alpha, home);
        place(alpha, arrival);

        assertTrue(alpha.getBlockState(home).isAir());
        assertEquals(Blocks.STONE, alpha.getBlockState(home.below()).getBlock());
        assertEquals(Blocks.OAK_PLANKS, alpha.getBlockState(home.offset(3, 0, 0)).getBlock());
        assertTrue(alpha.getBlockState(arrival).isAir() && alpha.getBlockState(arrival.above()).isAir());
        assertFalse(alpha.getBlockState(arrival.below()).isAir());
        // The larger of the x and z gaps, the Chebyshev distance, must be at least 10 blocks.
        assertTrue(Math.max(Math.abs(arrival.getX() - home.getX()), Math.abs(arrival.getZ() - home.getZ())) >= 10);
    }

    @Test
    void horizontalBoundsAreMinus64To63() {
        assertTrue(SanctuaryAlphaWorld.containsHorizontal(new BlockPos(-64, 500, 63)));
        assertFalse(SanctuaryAlphaWorld.containsHorizontal(new BlockPos(64, 0, 0)));
        assertFalse(SanctuaryAlphaWorld.containsHorizontal(new BlockPos(0, 0, -65)));
    }

    /**
     * Places the indev chunk feature directly at origin with a Random seeded 0, outside normal
     * chunk generation.
     */
    private static void place(ServerLevel level, BlockPos origin) {
        SanctuaryFeatures.ALPHA_INDEV_CHUNK.place(new FeaturePlaceContext<>(level, level.getChunkSource().getGenerator(),
                RandomSource.create(0L), origin, NoneFeatureConfiguration.INSTANCE));
    }
}
