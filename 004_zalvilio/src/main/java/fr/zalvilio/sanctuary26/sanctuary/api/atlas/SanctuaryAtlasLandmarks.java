/*
 * Records atlas landmarks on the server, per player, into SanctuaryData player progress. Landmarks
 * come from three sources: a timed scan around each online player, a damage hook for hits from
 * enemies, and explicit calls from placeManual and recordTrusted. Each source checks for a nearby
 * landmark of the same type within a radius chosen per type before recording. It then marks the
 * data changed and syncs the player through SanctuaryNetworking. initialize must run once before
 * any of this happens, and later calls do nothing.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.network.SanctuaryNetworking;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryPlayerProgress;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class SanctuaryAtlasLandmarks {
    /**
     * At 40 ticks, each online player is scanned about every 2 seconds at the normal 20 ticks per
     * second.
     */
    private static final int SCAN_INTERVAL_TICKS = 40;
    /**
     * Radius 7 covers a 15 by 15 column. Vertical radius 5 covers up to 11 layers, clamped to the
     * level's height.
     */
    private static final int HORIZONTAL_SCAN_RADIUS = 7;
    private static final int VERTICAL_SCAN_RADIUS = 5;
    /**
     * Counts server ticks since the last scan. It is shared by all players and reset to 0 after
     * each scan.
     */
    private static int tickCounter;
    private static boolean initialized;

    private SanctuaryAtlasLandmarks() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(SanctuaryAtlasLandmarks::tick);
        // Only a player hurt by an entity that implements Enemy can get a danger marker. The
        // marker is placed at the attacker's position and skipped if another danger marker lies
        // within 96 blocks. No overlay message is shown.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            if (entity instanceof ServerPlayer player && source.getEntity() instanceof Enemy) {
                // Light hits while the player is still above half health are not worth a marker.
                if (damageTaken < 4.0f && player.getHealth() > player.getMaxHealth() * 0.50f) {
                    return;
                }
                BlockPos danger = source.getEntity() == null
                        ? player.blockPosition()
                        : source.getEntity().blockPosition();
                if (record(player, "danger", danger, "", false, 96)) {
                    commit(player, false, "danger");
                }
            }
        });
    }

    /**
     * The type is lowercased before the check, so "HOME" is accepted. The call returns false for a
     * non-manual type, for a pos outside build height, or for a landmark of the same type within 4
     * blocks. On success it syncs the player and shows an overlay naming the type.
     */
    public static boolean placeManual(ServerPlayer player, String requestedType, BlockPos pos) {
        String type = requestedType == null ? "" : requestedType.toLowerCase(Locale.ROOT);
        if (!AtlasLandmark.manualType(type) || !player.level().isInsideBuildHeight(pos)) {
            return false;
        }
        if (!record(player, type, pos, "", true, 4)) {
            return false;
        }
        commit(player, true, type);
        return true;
    }

    /**
     * Records an automatic-type landmark for a player given by UUID, so it works while the player
     * is offline. The type is not lowercased and must match exactly. The dimension id must already
     * be in the player's progress dimensions. A same-type landmark within 8 blocks blocks the new
     * one.
     */
    public static boolean recordTrusted(
            MinecraftServer server,
            UUID playerId,
            ResourceKey<Level> dimension,
            BlockPos pos,
            String type) {
        if (!AtlasLandmark.AUTOMATIC_TYPES.contains(type)) {
            return false;
        }
        SanctuaryData data = SanctuaryData.get(server);
        SanctuaryPlayerProgress progress = data.player(playerId);
        String dimensionId = dimension.identifier().toString();
        if (!progress.dimensions().contains(dimensionId)
                || progress.hasAtlasLandmarkNear(type, dimensionId, pos, 8)) {
            return false;
        }
        ServerLevel level = server.getLevel(dimension);
        // If the level is not loaded, the discovery time is stored as 0.
        long gameTime = level == null ? 0L : level.getGameTime();
        AtlasLandmark landmark = new AtlasLandmark(type, dimensionId,
                pos.getX(), pos.getY(), pos.getZ(), "", gameTime, false);
        if (!progress.recordAtlasLandmark(landmark)) {
            return false;
        }
        data.markChanged();
        // Offline players get no sync here. The change is still marked on the saved data.
        ServerPlayer online = server.getPlayerList().getPlayer(playerId);
        if (online != null) {
            SanctuaryNetworking.sync(online);
        }
        return true;
    }

    private static void tick(MinecraftServer server) {
        // Pre-increment, so the scan runs on every 40th call, and the counter then restarts at 0.
        if (++tickCounter < SCAN_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            scan(player);
        }
    }

    /**
     * Walks x, then z, then y upward. Each flag is set at the first matching block, even when
     * record refuses it as a duplicate. A category therefore records at most one landmark per
     * scan, and later matches in the same scan are never tried. The player is synced once at the
     * end, and only if something was recorded.
     */
    private static void scan(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos center = player.blockPosition();
        int minY = Math.max(level.getMinY(), center.getY() - VERTICAL_SCAN_RADIUS);
        int maxY = Math.min(level.getMaxY() - 1, center.getY() + VERTICAL_SCAN_RADIUS);
        boolean checkedChest = false;
        boolean checkedSpawner = false;
        boolean checkedPortal = false;
        boolean checkedMine = false;
        boolean changed = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = center.getX() - HORIZONTAL_SCAN_RADIUS; x <= center.getX() + HORIZONTAL_SCAN_RADIUS; x++) {
            for (int z = center.getZ() - HORIZONTAL_SCAN_RADIUS; z <= center.getZ() + HORIZONTAL_SCAN_RADIUS; z++) {
                for (int y = minY; y <= maxY; y++) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    // The block entity is only looked up for states that declare one.
                    BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(cursor) : null;
                    if (!checkedChest && (blockEntity instanceof ChestBlockEntity
                            || blockEntity instanceof BarrelBlockEntity)) {
                        checkedChest = true;
                        // Duplicate radii differ by type: chest 14, spawner 24, portal 32, mine
                        // 96.
                        changed |= record(player, "chest", cursor.immutable(), "", false, 14);
                    }
                    if (!checkedSpawner && (blockEntity instanceof SpawnerBlockEntity
                            || blockEntity instanceof TrialSpawnerBlockEntity)) {
                        checkedSpawner = true;
                        changed |= record(player, "spawner", cursor.immutable(), "", false, 24);
                    }
                    if (!checkedPortal && isActivePortal(state)) {
                        checkedPortal = true;
                        changed |= record(player, "portal", cursor.immutable(), "", false, 32);
                    }
                    // Rails count as a mine only below sea level minus 4. With sea level 63, that
                    // means y 58 or lower.
                    if (!checkedMine && y < level.getSeaLevel() - 4 && state.is(BlockTags.RAILS)) {
                        checkedMine = true;
                        changed |= record(player, "mine", cursor.immutable(), "", false, 96);
                    }
                }
            }
        }
        if (changed) {
            commit(player, false, "");
        }
    }

    /**
     * Shared path for landmarks tied to an online player. The type must be supported, and the
     * dimension and time come from the player's current level. It returns true only when a
     * landmark was added and the data was marked changed. The caller decides when to sync.
     */
    private static boolean record(
            ServerPlayer player,
            String type,
            BlockPos pos,
            String label,
            boolean manual,
            int duplicateRadius) {
        if (!AtlasLandmark.supportedType(type)) {
            return false;
        }
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        SanctuaryPlayerProgress progress = data.player(player.getUUID());
        String dimension = player.level().dimension().identifier().toString();
        if (progress.hasAtlasLandmarkNear(type, dimension, pos, duplicateRadius)) {
            return false;
        }
        AtlasLandmark landmark = AtlasLandmark.atPlayer(type, player, pos, label, manual);
        if (!progress.recordAtlasLandmark(landmark)) {
            return false;
        }
        data.markChanged();
        return true;
    }

    /**
     * Always syncs. The overlay's translation key is built from type, so callers pass an empty
     * type only with notify false.
     */
    private static void commit(ServerPlayer player, boolean notify, String type) {
        SanctuaryNetworking.sync(player);
        if (notify) {
            player.sendOverlayMessage(Component.translatable("message.sanctuary.atlas.landmark.added",
                    Component.translatable("screen.sanctuary.atlas.landmark." + type)));
        }
    }

    private static boolean isActivePortal(BlockState state) {
        if (state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_GATEWAY)) {
            return true;
        }
        // Modded portal blocks are recognised by their registry path.
        String path = BuiltInRegistries.BLOCK
                .getKey(state.getBlock()).getPath();
        // The "frame" exclusion rejects paths such as "end_portal_frame". Any other path
        // containing "portal" counts as an active portal.
        return path.contains("portal") && !path.contains("frame");
    }
}
