package fr.zalvilio.sanctuary26.sanctuary.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SanctuaryWorldPresetTest {
    @TempDir
    static Path runDir;

    @Test
    void sanctuaryLevelTypeMakesTheSanctuaryWorldWithItsNaturalSpawnAndASkyWithoutTheDarkDiscAndRespawnsThere() throws Exception {
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        StandInHost host = StandInHost.start(runDir, true);
        MinecraftServer server = host.server();

        assertTrue(SanctuarySpawn.isSanctuaryGenerator(server.overworld()));
        BlockPos spawn = server.getRespawnData().pos();
        assertFalse(server.overworld().getBlockState(spawn.below()).isAir());
        assertTrue(server.overworld().getBlockState(spawn).isAir());
        assertEquals(spawn, host.player().blockPosition());
        assertEquals(SanctuaryWorldProfile.SANCTUARY, SanctuaryWorldProfileData.get(server).profile());
        assertNotNull(server.getLevel(SanctuaryDimensions.OVERWORLD));
        assertNotNull(server.getLevel(SanctuaryDimensions.CAVERNS));
        assertNotNull(server.getLevel(SanctuaryDimensions.ALPHA));

        // The client's frame extracts the sky: the Sanctuary dimension type drops the dark disc, the Alpha's keeps it.
        SkyRenderState sky = host.client().gameRenderer.gameRenderState().levelRenderState.skyRenderState;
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
        host.stop();
    }
}
