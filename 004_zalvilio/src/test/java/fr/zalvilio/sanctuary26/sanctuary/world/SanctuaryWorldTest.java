/*
 * Checks the world profile of the shared vanilla world, and of a separate server whose only level
 * is the sanctuary overworld. The vanilla world takes the overworld profile, pairs the vanilla
 * overworld with MAIN in both directions, and saves the profile as JSON. The sanctuary-only server
 * takes the sanctuary profile and pairs its overworld with the vanilla key. A last test replays
 * the server-started event and expects the spawn to be unchanged for a generator that is not the
 * sanctuary one.
 */
package fr.zalvilio.sanctuary26.sanctuary.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class SanctuaryWorldTest extends HostTest {
    @Test
    void vanillaWorldIsFixedToTheOverworldProfileAndPairsWithMain() throws Exception {
        assertNotNull(server.getLevel(SanctuaryDimensions.ALPHA));
        assertNotNull(server.getLevel(SanctuaryDimensions.BACKROOM));
        SanctuaryWorldProfileData data = SanctuaryWorldProfileData.get(server);
        assertEquals(SanctuaryWorldProfile.OVERWORLD, data.profile());
        assertEquals(SanctuaryDimensions.MAIN, data.resolveOverworldPair(Level.OVERWORLD));
        assertEquals(Level.OVERWORLD, data.resolveOverworldPair(SanctuaryDimensions.MAIN));
        // Alpha resolves to MAIN as well, not to itself.
        assertEquals(SanctuaryDimensions.MAIN, data.resolveOverworldPair(SanctuaryDimensions.ALPHA));

        // Saving writes the profile file that the next line reads.
        server.saveAll();
        assertTrue(Files.readString(runDir.resolve("world/data/sanctuary/world_profile.json")).contains("\"overworld\""));
    }

    @Test
    void worldWithTheSanctuaryOverworldIsFixedToTheSanctuaryProfile() {
        // The second server lives in its own subdirectory and has only the sanctuary overworld
        // added, so its profile is decided by that level alone.
        MinecraftServer other = new MinecraftServer(runDir.resolve("sanctuary_world"));
        other.addLevel(SanctuaryDimensions.OVERWORLD, dir -> new ServerLevel(other, SanctuaryDimensions.OVERWORLD, dir));

        SanctuaryWorldProfileData data = SanctuaryWorldProfileData.get(other);

        assertEquals(SanctuaryWorldProfile.SANCTUARY, data.profile());
        assertEquals(SanctuaryDimensions.OVERWORLD, data.resolveOverworldPair(Level.OVERWORLD));
        assertEquals(Level.OVERWORLD, data.resolveOverworldPair(SanctuaryDimensions.OVERWORLD));
    }

    @Test
    void nonSanctuaryGeneratorKeepsTheSpawnOnRestart() {
        // The terrain near the origin changes before the event, yet the respawn data stays equal.
        overworld.setBlockAndUpdate(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState());
        var before = server.getRespawnData();

        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        assertEquals(before, server.getRespawnData());
    }
}
