/*
 * Checks the backroom anomaly material. It defaults to warped wart, null is rejected, and a
 * registered replacement is what the backroom architecture feature builds with. The test picks the
 * first chunk along x whose fingerprint-seeded Random draws 0 from nextInt(96). It places the
 * feature there directly and counts obsidian in a 6 by 6 column over the full height.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.backroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.SanctuaryFeatures;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomArchitectureFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.Test;

class BackroomMaterialApiTest extends HostTest {
    @Test
    void registeredMaterialIsWhatBackroomAnomaliesAreBuiltFrom() {
        assertEquals(Blocks.WARPED_WART_BLOCK, BackroomMaterialApi.anomalyMaterial());
        assertThrows(NullPointerException.class, () -> BackroomMaterialApi.registerAnomalyMaterial(null));
        // No reset follows; each test class runs in a fresh JVM, so the change stays within this
        // class.
        BackroomMaterialApi.registerAnomalyMaterial(Blocks.OBSIDIAN);

        ServerLevel backroom = server.getLevel(SanctuaryDimensions.BACKROOM);
        int chunkX = 0;
        // Walks chunkX up from 0 with chunk z fixed at 0 until java.util.Random, seeded with the
        // chunk's fingerprint, first draws 0 out of 96.
        while (new Random(BackroomArchitectureFeature.fingerprint(backroom.getSeed(), chunkX, 0)).nextInt(96) != 0) {
            chunkX++;
        }
        SanctuaryFeatures.BACKROOM_ARCHITECTURE.place(new FeaturePlaceContext<>(backroom, backroom.getChunkSource().getGenerator(),
                RandomSource.create(0L), new BlockPos(chunkX * 16, 0, 0), NoneFeatureConfiguration.INSTANCE));

        int anomalies = 0;
        // Covers x and z offsets 5 to 10 inside the chunk, from getMinY inclusive up to getMaxY
        // exclusive.
        for (int x = chunkX * 16 + 5; x <= chunkX * 16 + 10; x++) {
            for (int y = backroom.getMinY(); y < backroom.getMaxY(); y++) {
                for (int z = 5; z <= 10; z++) {
                    anomalies += backroom.getBlockState(new BlockPos(x, y, z)).is(Blocks.OBSIDIAN) ? 1 : 0;
                }
            }
        }
        assertTrue(anomalies > 0);
    }
}
