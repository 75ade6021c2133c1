package fr.zalvilio.sanctuary26.sanctuary.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SanctuaryWorldPresetTest {
    @TempDir
    static Path runDir;

    @Test
    void sanctuaryLevelTypeMakesTheSanctuaryWorldWithItsNaturalSpawn() throws Exception {
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        StandInHost host = StandInHost.start(runDir, false);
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
        host.stop();
    }
}
