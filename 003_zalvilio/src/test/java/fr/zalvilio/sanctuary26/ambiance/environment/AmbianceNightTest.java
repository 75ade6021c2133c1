package fr.zalvilio.sanctuary26.ambiance.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.ambiance.api.environment.AmbianceLunarHarvestApi;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AmbianceNightTest extends HostTest {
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

    private static long zombies() {
        return overworld.getAllEntities().stream().filter(Zombie.class::isInstance).count();
    }

    @Test
    void bloodMoonNightsSendMonstersAtThePlayer() {
        for (int x = -56; x <= 56; x++) {
            for (int z = -56; z <= 56; z++) {
                overworld.setBlockAndUpdate(new BlockPos(x, 99, z), Blocks.STONE.defaultBlockState());
            }
        }
        overworld.setDayTime(18_000);
        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.NONE);
        host.tick(40);
        assertEquals(0, zombies());

        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.BLOOD);
        assertTrue(AmbianceEnvironmentController.hasLunarNightOverride(server));
        host.tick(40);
        long spawned = zombies();
        assertTrue(spawned > 0 && spawned <= AmbianceBloodNightAssault.SPAWN_PASSES_PER_PLAYER, "spawned " + spawned);
        overworld.getAllEntities().stream().filter(Zombie.class::isInstance).forEach(zombie -> {
            double distance = Math.sqrt(Math.pow(zombie.getX() - 0.5, 2) + Math.pow(zombie.getZ() - 0.5, 2));
            assertTrue(distance >= 27.0 && distance <= 54.0, "distance " + distance);
            assertEquals(100.0, zombie.getY());
        });
        overworld.setDayTime(30_000);
        host.tick(40);
        assertEquals(spawned, zombies());
        overworld.getAllEntities().stream().filter(Zombie.class::isInstance).toList().forEach(overworld::removeEntity);
    }

    @Test
    void assaultNeedsABloodNightWithMonstersAllowedUnderTheSky() {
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
        assertEquals(AmbianceLunarNight.WHITE, AmbianceLunarNight.forCalendarDay(0));
        assertEquals(AmbianceLunarNight.NONE, AmbianceLunarNight.forCalendarDay(1));
        assertEquals(AmbianceLunarNight.WHITE, AmbianceLunarNight.forCalendarDay(16));
        assertEquals(AmbianceLunarNight.BLOOD, AmbianceLunarNight.forCalendarDay(24));
        assertEquals(AmbianceLunarNight.BLOOD, AmbianceLunarNight.forCalendarDay(-8));
        assertEquals(AmbianceLunarNight.WHITE, AmbianceEnvironmentController.resolveLunarNight(AmbianceLunarNight.WHITE, 3));
    }

    @Test
    void firstDarkSpawnGivesNightVision() {
        player.removeEffect(MobEffects.NIGHT_VISION);
        overworld.setDayTime(6_000);
        join();
        assertNull(player.getEffect(MobEffects.NIGHT_VISION));
        overworld.setDayTime(18_000);
        join();
        assertEquals(AmbianceFirstSpawnVision.DURATION_TICKS, player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        assertFalse(AmbianceFirstSpawnVision.isFirstDarkSpawn(2, false));
    }

    private static void join() {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                payload -> ServerPlayNetworking.send(player, payload), server);
    }

    @Test
    void lunarHarvestNeedsAnOpenNightSky() {
        BlockPos crop = new BlockPos(200, 100, 200);
        overworld.setDayTime(13_000);
        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.WHITE);
        AmbianceLunarHarvestApi.Conditions open = AmbianceLunarHarvestApi.evaluate(overworld, crop);
        assertTrue(open.compatible());
        assertEquals(AmbianceLunarNight.WHITE, open.environment().lunarNight());
        overworld.setBlockAndUpdate(crop.above(3), Blocks.STONE.defaultBlockState());
        assertFalse(AmbianceLunarHarvestApi.evaluate(overworld, crop).skyVisible());
        overworld.setDayTime(23_001);
        assertFalse(AmbianceLunarHarvestApi.evaluate(overworld, crop.east()).night());
    }
}
