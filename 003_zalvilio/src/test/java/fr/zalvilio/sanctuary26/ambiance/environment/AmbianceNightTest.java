/*
 * Checks the server-side night features: the blood-night zombie assault and the rule that starts
 * it, the lunar-night cycle, night vision on a new player's first dark join, and the conditions
 * the lunar harvest API reports. The realtime clock is turned off once for the class so that day
 * times set by the tests hold. Any lunar-night override is cleared after each test.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.ambiance.api.environment.AmbianceLunarHarvestApi;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AmbianceNightTest extends HostTest {
    /**
     * Runs once before any test and places the player above the origin, one block over the stone
     * floor that the assault test builds at y 99.
     */
    @BeforeAll
    static void fixedClock() {
        // The real-time clock would put the sun back every second.
        host.command("/ambiance realtime disable");
        player.teleportTo(0.5, 100, 0.5);
    }

    @AfterEach
    void autoNight() {
        AmbianceEnvironmentController.clearLunarNightOverride(server);
    }

    /**
     * Counts zombies in the whole overworld, not only near the player.
     */
    private static long zombies() {
        return overworld.getAllEntities().stream().filter(Zombie.class::isInstance).count();
    }

    @Test
    void bloodMoonNightsSendMonstersAtThePlayer() {
        // A 113 by 113 stone floor at y 99, centred on the player, gives the 27 to 54 block ring
        // checked below ground to spawn on.
        for (int x = -56; x <= 56; x++) {
            for (int z = -56; z <= 56; z++) {
                overworld.setBlockAndUpdate(new BlockPos(x, 99, z), Blocks.STONE.defaultBlockState());
            }
        }
        // At 18 000, midnight, an override of NONE spawns no zombies in 40 ticks.
        overworld.setDayTime(18_000);
        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.NONE);
        host.tick(40);
        assertEquals(0, zombies());

        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.BLOOD);
        assertTrue(AmbianceEnvironmentController.hasLunarNightOverride(server));
        // Measured in the tick they spawn, before they walk at the player.
        for (int tick = 0; tick < AmbianceBloodNightAssault.UPDATE_INTERVAL_TICKS && zombies() == 0; tick++) {
            host.tick(1);
        }
        long spawned = zombies();
        // One update interval brings at least one zombie and at most SPAWN_PASSES_PER_PLAYER.
        assertTrue(spawned > 0 && spawned <= AmbianceBloodNightAssault.SPAWN_PASSES_PER_PLAYER, "spawned " + spawned);
        overworld.getAllEntities().stream().filter(Zombie.class::isInstance).forEach(zombie -> {
            double distance = Math.sqrt(Math.pow(zombie.getX() - 0.5, 2) + Math.pow(zombie.getZ() - 0.5, 2));
            // Each zombie is 27 to 54 blocks from the player horizontally and stands on the floor
            // at y 100.
            assertTrue(distance >= 27.0 && distance <= 54.0, "distance " + distance);
            assertEquals(100.0, zombie.getY());
        });
        // 30 000 is 6 000 on the next day, so no more zombies spawn and those already there stay.
        overworld.setDayTime(30_000);
        host.tick(40);
        assertEquals(spawned, zombies());
        // toList copies the zombies first, so removing them does not disturb the stream.
        overworld.getAllEntities().stream().filter(Zombie.class::isInstance).toList().forEach(overworld::removeEntity);
    }

    @Test
    void assaultNeedsABloodNightWithMonstersAllowedUnderTheSky() {
        // Every condition must hold: -6 000 counts as 18 000 of the day before (-6 000 + 24 000),
        // 11 999 is too early, and a white night, peaceful difficulty or any false flag refuses
        // the assault.
        assertTrue(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, -6_000, Difficulty.EASY, true, true, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.WHITE, 18_000, Difficulty.EASY, true, true, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, 11_999, Difficulty.EASY, true, true, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, 18_000, Difficulty.PEACEFUL, true, true, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, 18_000, Difficulty.HARD, true, false, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, 18_000, Difficulty.HARD, false, true, true));
        assertFalse(AmbianceBloodNightAssault.shouldAssault(AmbianceLunarNight.BLOOD, 18_000, Difficulty.HARD, true, true, false));
    }

    @Test
    void lunarCycleGivesAWhiteFullMoonAndEveryFourthABloodOne() {
        // Days 0 and 16 give white and day 1 none; -8 and 24, 32 apart, both give blood, which
        // shows that negative days fall into the same repeat.
        assertEquals(AmbianceLunarNight.WHITE, AmbianceLunarNight.forCalendarDay(0));
        assertEquals(AmbianceLunarNight.NONE, AmbianceLunarNight.forCalendarDay(1));
        assertEquals(AmbianceLunarNight.WHITE, AmbianceLunarNight.forCalendarDay(16));
        assertEquals(AmbianceLunarNight.BLOOD, AmbianceLunarNight.forCalendarDay(24));
        assertEquals(AmbianceLunarNight.BLOOD, AmbianceLunarNight.forCalendarDay(-8));
        assertEquals(AmbianceLunarNight.WHITE, AmbianceEnvironmentController.resolveLunarNight(AmbianceLunarNight.WHITE, 3));
    }

    /** A new player's first dark join gives night vision; its play time (and a block it mines) is kept in world/stats, so a rejoin does not. */
    @Test
    void firstDarkSpawnGivesNightVisionUntilThePlayerHasPlayed() throws Exception {
        // At 6 000 the first join gives no night vision; at 18 000 the next join under the same
        // name gets the full DURATION_TICKS.
        overworld.setDayTime(6_000);
        ServerPlayer newcomer = host.join("Newcomer", false);
        assertNull(newcomer.getEffect(MobEffects.NIGHT_VISION));
        host.leave(newcomer);
        overworld.setDayTime(18_000);
        newcomer = host.join("Newcomer", false);
        assertEquals(AmbianceFirstSpawnVision.DURATION_TICKS, newcomer.getEffect(MobEffects.NIGHT_VISION).getDuration());

        // The mined dirt and 20 ticks of play are written to the player's stats file when they
        // leave.
        BlockPos dirt = new BlockPos(0, 120, 3);
        overworld.setBlockAndUpdate(dirt, Blocks.DIRT.defaultBlockState());
        newcomer.gameMode.destroyBlock(dirt);
        host.tick(20);
        host.leave(newcomer);
        JsonObject saved = JsonParser.parseString(Files.readString(runDir.resolve("world/stats/" + newcomer.getUUID() + ".json")))
                .getAsJsonObject().getAsJsonObject("stats");
        assertEquals(1, saved.getAsJsonObject("minecraft:mined").get("minecraft:dirt").getAsInt());
        newcomer = host.join("Newcomer", false);
        // The rejoined player already has 20 ticks of play, so no night vision is given.
        assertEquals(20, newcomer.getStats().getValue(Stats.CUSTOM, Stats.PLAY_TIME));
        assertNull(newcomer.getEffect(MobEffects.NIGHT_VISION));
    }

    @Test
    void lunarHarvestNeedsAnOpenNightSky() {
        BlockPos crop = new BlockPos(200, 100, 200);
        // At 13 000, with a white override and nothing overhead, the conditions are compatible and
        // report the white night.
        overworld.setDayTime(13_000);
        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.WHITE);
        AmbianceLunarHarvestApi.Conditions open = AmbianceLunarHarvestApi.evaluate(overworld, crop);
        assertTrue(open.compatible());
        assertEquals(AmbianceLunarNight.WHITE, open.environment().lunarNight());
        // Stone three blocks up hides the sky from the crop.
        overworld.setBlockAndUpdate(crop.above(3), Blocks.STONE.defaultBlockState());
        assertFalse(AmbianceLunarHarvestApi.evaluate(overworld, crop).skyVisible());
        // At 23 001 it is no longer night; the east column has no stone above it, so only the time
        // fails there.
        overworld.setDayTime(23_001);
        assertFalse(AmbianceLunarHarvestApi.evaluate(overworld, crop.east()).night());
    }
}
