/*
 * Starts its own host in a temporary directory, with the level type set to the sanctuary preset,
 * rather than using the shared world. This way the world is generated by that preset from the
 * first tick. The host is started once for the class and stopped after it. Tests cover the natural
 * spawn, the world profile, the three sanctuary dimensions, the sky's dark disc flag and respawn
 * after death. They also check that a set spawn survives the server-started event, and the blocks
 * of chunk 0 0 in the caverns and overworld.
 */
package fr.zalvilio.sanctuary26.sanctuary.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SanctuaryWorldPresetTest {
    @TempDir
    static Path runDir;
    static StandInHost host;
    static MinecraftServer server;

    @BeforeAll
    static void startSanctuaryWorld() throws Exception {
        // The file is written before the host starts, so the server reads the level type when it
        // creates the world.
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        host = StandInHost.start(runDir, true);
        server = host.server();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void sanctuaryLevelTypeMakesTheSanctuaryWorldWithItsNaturalSpawnAndASkyWithoutTheDarkDiscAndRespawnsThere() {

        assertTrue(SanctuarySpawn.isSanctuaryGenerator(server.overworld()));
        BlockPos spawn = server.getRespawnData().pos();
        // The spawn stands on a solid block with air at the player's feet, and the new player
        // starts there.
        assertFalse(server.overworld().getBlockState(spawn.below()).isAir());
        assertTrue(server.overworld().getBlockState(spawn).isAir());
        assertEquals(spawn, host.player().blockPosition());
        assertEquals(SanctuaryWorldProfile.SANCTUARY, SanctuaryWorldProfileData.get(server).profile());
        assertNotNull(server.getLevel(SanctuaryDimensions.OVERWORLD));
        assertNotNull(server.getLevel(SanctuaryDimensions.CAVERNS));
        assertNotNull(server.getLevel(SanctuaryDimensions.ALPHA));

        // The client's frame extracts the sky: the Sanctuary dimension type drops the dark disc, the Alpha's keeps it.
        SkyRenderState sky = host.client().gameRenderer.gameRenderState().levelRenderState.skyRenderState;
        // The sky state object is taken once, and the tick's frame refills it. So the same
        // reference shows the flag for the player's current dimension after each tick.
        host.tick(1);
        assertFalse(sky.shouldRenderDarkDisc);
        host.player().teleportTo(server.getLevel(SanctuaryDimensions.ALPHA), 0.5, 100.0, 0.5, Set.of(), 0.0F, 0.0F, false);
        host.tick(1);
        assertTrue(sky.shouldRenderDarkDisc);

        // Killed there, the player respawns at the Sanctuary spawn in the overworld.
        host.player().hurtServer(host.player().level(), host.player().damageSources().magic(), 1000.0F);
        host.tick(1);
        assertEquals(server.overworld(), host.player().level());
        assertEquals(spawn, host.player().blockPosition());
    }

    @Test
    void aSpawnSetInAWorldThatTickedStaysAtTheNextStart() {
        LevelData.RespawnData natural = server.getRespawnData();
        // The new spawn is five blocks above the natural one, facing 90 degrees.
        LevelData.RespawnData set = LevelData.RespawnData.of(Level.OVERWORLD, natural.pos().above(5), 90.0F, 0.0F);
        // The world ticks once before the spawn is set, as the test name requires.
        host.tick(1);
        server.setRespawnData(set);
        // Firing the started event directly replays what a restart does. The natural spawn is
        // restored afterward even if the assertion fails.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        try {
            assertEquals(set, server.getRespawnData());
        } finally {
            server.setRespawnData(natural);
        }
    }

    /** The preset's caverns (minecraft:caves) are rock that the sulfur caves turn partly to cinnabar and sulfur; its overworld (minecraft:overworld) is ground up to the sea level, grass on dirt. */
    @Test
    void sanctuaryCavernsAreRockWithSulfurCavesGeologyAndItsOverworldHasGround() {
        ServerLevel caverns = server.getLevel(SanctuaryDimensions.CAVERNS);
        assertTrue(count(caverns, -64, 319, state -> state.is(Blocks.STONE)) > 0);
        assertTrue(count(caverns, -64, 319, state -> state.is(Blocks.CINNABAR) || state.is(Blocks.SULFUR)) > 0);
        ServerLevel overworld = server.getLevel(SanctuaryDimensions.OVERWORLD);
        // 16 * 16 * 64 = 16384, half of the 32768 blocks between y -64 and 63. So more than half
        // of that range must be solid, and less than half of the same-sized range from 64 to 191.
        assertTrue(count(overworld, -64, 63, state -> !state.isAir()) > 16 * 16 * 64, "ground below the sea level");
        assertTrue(count(overworld, 64, 191, state -> !state.isAir()) < 16 * 16 * 64, "air above it");
        assertTrue(overworld.getBlockState(new BlockPos(8, 63, 8)).is(Blocks.GRASS_BLOCK));
        assertTrue(overworld.getBlockState(new BlockPos(8, 62, 8)).is(Blocks.DIRT));
    }

    /** The blocks of the level's chunk 0 0 from minY to maxY that pass the test. */
    private static int count(ServerLevel level, int minY, int maxY, Predicate<BlockState> test) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(0, minY, 0), new BlockPos(15, maxY, 15))) {
            count += test.test(level.getBlockState(pos)) ? 1 : 0;
        }
        return count;
    }
}
