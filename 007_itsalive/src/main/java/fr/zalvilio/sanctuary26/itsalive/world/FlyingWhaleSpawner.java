/*
 * Periodically tries to spawn a flying whale near a random overworld player. Every server tick
 * decrements a shared counter, and every 400 ticks the overworld clock is split into days of 24000
 * ticks and three windows of 8000. A bit mask records which windows of the current day already
 * produced a whale. A check is skipped when its window is used, when two live whales are already
 * loaded, or when no living, non-spectator overworld player exists. A failed spawn leaves the
 * window open for the next check.
 */
package fr.zalvilio.sanctuary26.itsalive.world;

import fr.zalvilio.sanctuary26.itsalive.entity.FlyingWhaleEntity;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class FlyingWhaleSpawner {
    private static final int DAY_TICKS = 24_000;
    private static final int SPAWN_WINDOWS_PER_DAY = 3;
    private static final int SPAWN_WINDOW_TICKS = DAY_TICKS / SPAWN_WINDOWS_PER_DAY;
    private static final int CHECK_INTERVAL_TICKS = 20 * 20;
    private static final int MAX_LOADED_WHALES = 2;
    private static final double SPAWN_MIN_RADIUS = 92.0;
    private static final double SPAWN_RADIUS_VARIANCE = 46.0;
    private static final double SPAWN_Y_MARGIN = 22.0;

    /**
     * This state lives only in static memory and is never written to the world. trackedDay starts
     * at a value no real day reaches, so the first check always clears the mask.
     */
    private static int ticksUntilCheck = CHECK_INTERVAL_TICKS;
    private static long trackedDay = Long.MIN_VALUE;
    private static int spawnedWindowsMask;

    private FlyingWhaleSpawner() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(FlyingWhaleSpawner::tick);
    }

    private static void tick(MinecraftServer server) {
        // The counter is pre-decremented from 400, so the first check runs on the 400th tick.
        if (--ticksUntilCheck > 0) {
            return;
        }

        ticksUntilCheck = CHECK_INTERVAL_TICKS;
        ServerLevel level = server.overworld();
        long clockTime = level.getDefaultClockTime();
        // floorDiv and floorMod keep day time within 0 to 23999 even for a negative clock; for
        // example, clock 50000 gives day 2 and day time 2000, which is window 0.
        long day = Math.floorDiv(clockTime, DAY_TICKS);
        int dayTime = Math.floorMod(clockTime, DAY_TICKS);
        // At most one successful spawn per window of the day, tracked as a bit mask
        int window = Math.min(SPAWN_WINDOWS_PER_DAY - 1, dayTime / SPAWN_WINDOW_TICKS);
        // For example, day time 16500 gives window 2 and mask 0b100.
        int windowMask = 1 << window;

        // A new day clears every window bit, including those for windows that never spawned.
        if (day != trackedDay) {
            trackedDay = day;
            spawnedWindowsMask = 0;
        }

        if ((spawnedWindowsMask & windowMask) != 0) {
            return;
        }

        if (countLoadedWhales(level) >= MAX_LOADED_WHALES) {
            return;
        }

        List<ServerPlayer> candidates = getCandidates(server);
        if (candidates.isEmpty()) {
            return;
        }

        RandomSource random = level.getRandom();
        // Each eligible player is equally likely to be chosen.
        ServerPlayer player = candidates.get(random.nextInt(candidates.size()));

        if (spawnFor(level, player, random)) {
            // The window bit is set only after the whale was actually added, so any rejection
            // earlier in the attempt lets a later check retry.
            spawnedWindowsMask |= windowMask;
        }
    }

    private static List<ServerPlayer> getCandidates(MinecraftServer server) {
        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level().dimension() == Level.OVERWORLD && player.isAlive() && !player.isSpectator()) {
                candidates.add(player);
            }
        }
        return candidates;
    }

    private static int countLoadedWhales(ServerLevel level) {
        // Only live whales among entities currently loaded in the overworld are counted, and the
        // cap applies to the whole level rather than per player.
        return level.getEntities(ItsAliveEntityTypes.FLYING_WHALE, LivingEntity::isAlive).size();
    }

    private static boolean spawnFor(ServerLevel level, ServerPlayer player, RandomSource random) {
        // The spawn point lies on a ring 92 to 138 blocks from the player horizontally, at a
        // random height; for example, angle 0 with radius 100 puts the whale 100 blocks toward +x.
        double angle = random.nextDouble() * Math.PI * 2.0;
        double radius = SPAWN_MIN_RADIUS + random.nextDouble() * SPAWN_RADIUS_VARIANCE;
        double x = player.getX() + Mth.cos((float) angle) * radius;
        double z = player.getZ() + Mth.sin((float) angle) * radius;
        double y = randomWorldY(level, random);
        BlockPos blockPos = BlockPos.containing(x, y, z);

        FlyingWhaleEntity whale = ItsAliveEntityTypes.FLYING_WHALE.create(level, EntitySpawnReason.NATURAL);
        if (whale == null) {
            return false;
        }

        // The whale is created before canSpawn is checked, and a rejected whale is simply never
        // added to the level.
        if (!FlyingWhaleEntity.canSpawn(ItsAliveEntityTypes.FLYING_WHALE, level, EntitySpawnReason.NATURAL, blockPos, random)) {
            return false;
        }

        // Yaw is the spawn angle in degrees minus 90, and pitch is 0.
        whale.snapTo(x, y, z, (float) (angle * Mth.RAD_TO_DEG) - 90.0F, 0.0F);
        whale.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPos), EntitySpawnReason.NATURAL, null);
        // Adding pi gives seedOrbit the direction from the spawn point back toward where the
        // player stood.
        whale.seedOrbit(angle + Math.PI);
        // If the level refuses the entity, no particles or sound are produced and the window stays
        // open.
        if (!level.addFreshEntity(whale)) {
            return false;
        }

        level.sendParticles(ParticleTypes.CLOUD, x, y + 2.5, z, 44, 5.0, 1.8, 5.0, 0.03);
        level.playSound(null, x, y + 2.5, z, SoundEvents.ELDER_GUARDIAN_AMBIENT, SoundSource.NEUTRAL, 0.65F, 0.34F);
        return true;
    }

    private static double randomWorldY(ServerLevel level, RandomSource random) {
        // Height is uniform between minY+22 and maxY-22; for example, limits of -64 and 320 give
        // -42 to 298.
        double minY = level.getMinY() + SPAWN_Y_MARGIN;
        double maxY = level.getMaxY() - SPAWN_Y_MARGIN;

        // When the margins leave no room, the midpoint of the two bounds is used instead.
        if (maxY <= minY) {
            return (minY + maxY) * 0.5;
        }

        return minY + random.nextDouble() * (maxY - minY);
    }
}
