/*
 * Every 40 server ticks, checks each level for a blood-moon night that allows monster spawning.
 * For each living, non-spectator player with fewer than 56 hostiles within 72 blocks, it runs
 * three extra vanilla monster spawn attempts at random points on a ring around that player. The
 * lunar state comes from the environment controller's snapshot. The level's own clock, difficulty,
 * spawn game rules and sky light decide the rest. initialize hooks the tick and must run once.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Server-side assault cadence for Blood Moon nights.
 */
public final class AmbianceBloodNightAssault {
    static final int UPDATE_INTERVAL_TICKS = 40;
    static final int MAX_NEARBY_HOSTILES = 56;
    static final int SPAWN_PASSES_PER_PLAYER = 3;
    private static final int MIN_SPAWN_RADIUS = 28;
    /**
     * The radius is 28 plus nextInt(25), so spawn points fall 28 to 52 blocks from the player.
     */
    private static final int SPAWN_RADIUS_VARIATION = 25;
    private static final int MAX_VERTICAL_DISTANCE = 32;
    /**
     * Compared against distanceToSqr, so no square root is taken.
     */
    private static final double MAX_COUNT_DISTANCE_SQUARED = 72.0D * 72.0D;

    /**
     * Keeps a repeated initialize from registering the tick handler twice.
     */
    private static boolean initialized;

    private AmbianceBloodNightAssault() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(AmbianceBloodNightAssault::tick);
    }

    private static void tick(final MinecraftServer server) {
        if (server.getTickCount() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }

        // One snapshot serves all levels in this pass. Taking it can also roll and store a new
        // day's weather through the controller.
        final AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.snapshot(server);
        for (final ServerLevel level : server.getAllLevels()) {
            if (!shouldAssault(
                snapshot.lunarNight(),
                level.getDefaultClockTime(),
                level.getDifficulty(),
                level.getGameRules().get(GameRules.SPAWN_MOBS),
                level.getGameRules().get(GameRules.SPAWN_MONSTERS),
                level.dimensionType().hasSkyLight()
            )) {
                continue;
            }

            for (final ServerPlayer player : level.players()) {
                // The cap is checked once, before the passes, so three passes can push the count
                // past 56 until the next update.
                if (!player.isSpectator()
                    && player.isAlive()
                    && countNearbyHostiles(level, player) < MAX_NEARBY_HOSTILES) {
                    for (int pass = 0; pass < SPAWN_PASSES_PER_PLAYER; pass++) {
                        tryNaturalSpawnPass(level, player);
                    }
                }
            }
        }
    }

    static boolean shouldAssault(
        final AmbianceLunarNight lunarNight,
        final long clockTime,
        final Difficulty difficulty,
        final boolean spawnMobs,
        final boolean spawnMonsters,
        final boolean hasSkyLight
    ) {
        // floorMod maps any clock value, negative ones too, into 0..23999, and the second half of
        // that range counts as night. Example: clock 36500 gives dayTick 12500, which is night.
        final long dayTick = Math.floorMod(clockTime, 24_000L);
        final boolean night = dayTick >= 12_000L && dayTick < 24_000L;
        return lunarNight == AmbianceLunarNight.BLOOD
            && night
            && difficulty != Difficulty.PEACEFUL
            && spawnMobs
            && spawnMonsters
            && hasSkyLight;
    }

    /**
     * Walks every entity in the level and stops early once the cap is reached, since a larger
     * count changes nothing.
     */
    private static int countNearbyHostiles(final ServerLevel level, final ServerPlayer player) {
        int count = 0;
        for (final Entity entity : level.getAllEntities()) {
            if (entity instanceof Enemy && entity.isAlive() && entity.distanceToSqr(player) <= MAX_COUNT_DISTANCE_SQUARED) {
                count++;
                if (count >= MAX_NEARBY_HOSTILES) {
                    return count;
                }
            }
        }
        return count;
    }

    private static void tryNaturalSpawnPass(final ServerLevel level, final ServerPlayer player) {
        // A random angle and radius pick a point on a ring around the player, clear of the area
        // right next to them.
        final double angle = level.getRandom().nextDouble() * Mth.TWO_PI;
        final int radius = MIN_SPAWN_RADIUS + level.getRandom().nextInt(SPAWN_RADIUS_VARIATION);
        final int x = Mth.floor(player.getX() + Math.cos(angle) * radius);
        final int z = Mth.floor(player.getZ() + Math.sin(angle) * radius);
        final BlockPos samplePos = new BlockPos(x, player.blockPosition().getY(), z);
        // Positions whose chunk is not loaded are skipped, so an attempt never works on an
        // unloaded area.
        if (!level.hasChunkAt(samplePos)) {
            return;
        }

        final int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        final int playerY = player.blockPosition().getY();
        // Uses the surface height unless it is more than 32 blocks from the player's height.
        // Example: surface 70 and player at 20 differ by 50, so the attempt runs at y 20, near a
        // player who is underground.
        final int spawnY = Math.abs(surfaceY - playerY) <= MAX_VERTICAL_DISTANCE ? surfaceY : playerY;
        // The vanilla spawner picks the monster type and checks placement rules from this
        // position.
        NaturalSpawner.spawnCategoryForPosition(
            MobCategory.MONSTER,
            level,
            new BlockPos(x, spawnY, z)
        );
    }
}
