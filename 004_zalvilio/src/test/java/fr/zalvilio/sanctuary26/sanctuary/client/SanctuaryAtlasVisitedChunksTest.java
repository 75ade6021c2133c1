/*
 * Checks that one client tick records the player's current chunk with height and colour samples.
 * It also moves a legacy cache at atlas/visited_chunks.tsv into
 * sanctuary/atlas/visited_chunks.tsv. World and dimension keys in both files are UTF-8 text
 * written as URL-safe Base64 without padding, as b64 does.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryAtlasVisitedChunksTest extends HostTest {
    private static String b64(String value) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void clientTicksRecordThePlayersChunkAndMoveTheLegacyCacheToTheNewFile() throws Exception {
        Minecraft client = host.client();
        String world = SanctuaryAtlasVisitedChunks.currentWorldKey(client);
        // levelOnly is the world key cut before ":seed:". The legacy row under it, for chunk 40,-7
        // with six fields, is expected to migrate; the five-field row for 41 and the other world's
        // row for 42 are not.
        String levelOnly = world.substring(0, world.indexOf(":seed:"));
        String dimension = b64("minecraft:overworld");
        Path legacy = runDir.resolve("atlas/visited_chunks.tsv");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, "# old cache\n"
                + b64(levelOnly) + "\t" + dimension + "\t40\t-7\t70\t123\n"
                + b64(world) + "\t" + dimension + "\t41\t-7\t70\n"
                + b64("server:other:name:x") + "\t" + dimension + "\t42\t-7\t70\t123\n");
        // The player stands in chunk 0,0. Stone at (3, 79, 5) and a delivery box at (4, 79, 5)
        // give known samples in that chunk.
        player.snapTo(8.5, 80, 8.5, 0, 0);
        overworld.setBlockAndUpdate(new BlockPos(3, 79, 5), Blocks.STONE.defaultBlockState());
        overworld.setBlockAndUpdate(new BlockPos(4, 79, 5), SanctuaryRegistries.DELIVERY_BOX.defaultBlockState());
        host.tick(1);

        List<SanctuaryAtlasVisitedChunks.VisitedChunk> chunks = SanctuaryAtlasVisitedChunks.currentDimensionChunks(client);
        List<String> keys = chunks.stream().map(c -> c.chunkX() + "," + c.chunkZ()).toList();
        assertTrue(keys.containsAll(List.of("0,0", "40,-7")));
        assertFalse(keys.contains("41,-7") || keys.contains("42,-7"));
        SanctuaryAtlasVisitedChunks.VisitedChunk own = chunks.get(keys.indexOf("0,0"));
        assertTrue(own.hasBlockProfile());
        // Samples are indexed x * 16 + z, so block (3, 5) is index 53 with height 79 and block (4,
        // 5) is index 69 with the METAL colour.
        assertEquals(79, own.heightSamples()[3 * 16 + 5]);
        assertEquals(MapColor.METAL.calculateARGBColor(MapColor.Brightness.NORMAL), own.colorSamples()[4 * 16 + 5]);
        // The last chunk listed is the migrated one, with its legacy surface y of 70.
        assertEquals(70, chunks.getLast().surfaceY());

        List<String> saved = Files.readAllLines(runDir.resolve("sanctuary/atlas/visited_chunks.tsv"));
        // The new file starts with a v3 header, and the player's own chunk is written as a
        // twelve-field line under the full world key.
        assertEquals("# Sanctuary Atlas point-cloud cache v3", saved.getFirst());
        assertEquals(chunks.size() + 2, saved.size());
        assertTrue(saved.stream().anyMatch(line -> line.startsWith(b64(world) + "\t" + dimension + "\t0\t0\t")
                && line.split("\t").length == 12));
    }
}
