/*
 * Starts a dedicated server on the Sanctuary level type and searches the generated overworld for
 * wild crops in biomes that meet a climate rule. The method generated walks square rings of chunks
 * outward from the origin. In each chunk whose middle biome passes the predicate, it reads the 256
 * blocks of the layer at y 64. server.properties is written into the temporary run directory
 * before the start, so the server reads the level type from it.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveBlocks;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wild crops that generate in a Sanctuary world's overworld (grass on dirt up to the sea level), by their climate rules. */
class WildCropGenerationTest {
    /**
     * Static, so one temporary directory serves as the run directory for the whole class.
     */
    @TempDir
    static Path runDir;

    /** Whether a chunk (nearest 0 0 first, within 64 chunks) whose middle lies in a biome that passes the test holds the block on its ground. */
    static boolean generated(ServerLevel level, Predicate<Holder<Biome>> biome, Block block) {
        // Ring n holds the chunks whose larger of |x| and |z| equals n: ring 0 is chunk 0 0 alone,
        // ring 1 the eight around it, so nearer chunks are read first.
        for (int ring = 0; ring < 64; ring++) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    // The biome is sampled at the chunk's middle column, e.g. chunk 1 -2 samples
                    // block 24, 64, -24.
                    if (Math.max(Math.abs(x), Math.abs(z)) == ring && biome.test(level.getBiome(new BlockPos(x * 16 + 8, 64, z * 16 + 8)))) {
                        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x * 16, 64, z * 16), new BlockPos(x * 16 + 15, 64, z * 16 + 15))) {
                            if (level.getBlockState(pos).is(block)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Test
    void wildPineapplesGrowWhereItIsHotAndRainsAndRiceInTheWetLowlands() throws Exception {
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        StandInHost host = StandInHost.start(runDir, false);
        ServerLevel level = host.server().getLevel(SanctuaryDimensions.OVERWORLD);
        assertTrue(generated(level, biome -> biome.value().getBaseTemperature() >= 0.85F && biome.value().hasPrecipitation(),
                ItsAliveBlocks.WILD_PINEAPPLE));
        // Rice is judged by the generator's own WET_LOWLAND rule, applied to the biome's key.
        assertTrue(generated(level, biome -> ItsAliveAgricultureWorldGeneration.matches(ItsAliveAgricultureWorldGeneration.WildClimate.WET_LOWLAND,
                new BiomeSelectionContext(biome.unwrapKey().orElseThrow(), true, Set.of())), ItsAliveBlocks.RICE_CROP));
        host.stop();
    }
}
