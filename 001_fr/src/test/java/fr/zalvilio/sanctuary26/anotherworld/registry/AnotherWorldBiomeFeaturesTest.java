package fr.zalvilio.sanctuary26.anotherworld.registry;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Another World's biomes generate with their own features, in a Sanctuary world's overworld (ground up to the sea level). */
class AnotherWorldBiomeFeaturesTest {
    @TempDir
    static Path runDir;

    /**
     * Loads, nearest to 0 0 first, the chunks whose middle lies in the biome until one holds a block that passes the
     * test: true if one of the first ten does.
     */
    static boolean found(ServerLevel level, ResourceKey<Biome> biome, Predicate<BlockState> test) {
        int loaded = 0;
        for (int ring = 0; loaded < 10; ring++) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    if (loaded < 10 && Math.max(Math.abs(x), Math.abs(z)) == ring
                            && level.getBiome(new BlockPos(x * 16 + 8, 64, z * 16 + 8)).is(biome)) {
                        loaded++;
                        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x * 16, -64, z * 16), new BlockPos(x * 16 + 15, 100, z * 16 + 15))) {
                            if (test.test(level.getBlockState(pos))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each chunk places its biome's feature once, where its column lies in the biome: a ravine always finds ground to
     * line with its colours, a giant flower fails only where its room is taken (a lake, a neighbour's flower), so
     * the first chunks hold them.
     */
    @Test
    void aRainbowRavineHoldsItsRavineAndAFlowerMeadowItsGiantFlowers() throws Exception {
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        StandInHost host = StandInHost.start(runDir, false);
        ServerLevel level = host.server().getLevel(SanctuaryDimensions.OVERWORLD);

        assertTrue(found(level, AnotherWorldWorldGeneration.RAINBOW_RAVINE,
                state -> AnotherWorldBlocks.RAINBOW_BLOCKS.containsValue(state.getBlock())));
        assertTrue(found(level, ResourceKey.create(Registries.BIOME, AnotherWorldMod.id("flower_meadow")),
                state -> state.is(AnotherWorldBlocks.GIANT_FLOWER_PISTIL)));
        host.stop();
    }
}
