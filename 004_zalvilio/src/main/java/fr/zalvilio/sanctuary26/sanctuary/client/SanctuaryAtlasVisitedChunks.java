/*
 * Keeps a client-side record of terrain for chunks the player has seen, grouped by a world key and
 * a dimension, and saves it as a tab-separated file under the game directory. Each call to tick
 * records the player's own chunk, samples a small budgeted slice of loaded nearby chunks every
 * sixth tick, extends the movement trail, and writes the file once a dirty countdown runs out. Map
 * code calls currentDimensionMapChunks, which merges short-lived samples of loaded chunks with
 * stored entries and sorts them for drawing. Terrain is held as comma-separated height and ARGB
 * color grids, and their decoded arrays are shared through an LRU cache. All state is static, and
 * tick, save and the CHUNKS readers call ensureLoaded first so the file is merged before CHUNKS is
 * used.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public final class SanctuaryAtlasVisitedChunks {
    private static final String FILE_NAME = "visited_chunks.tsv";
    /**
     * Ticks from the first unsaved change to the write. markDirty starts this countdown only when
     * none is running, so later changes do not push the save back.
     */
    private static final int SAVE_COOLDOWN_TICKS = 600;
    private static final int LOD_GRID_SIZE = 0;
    private static final int LIVE_GRID_SIZE = 16;
    private static final int WATCHER_GRID_SIZE = 16;
    /**
     * Upper bound on any scan radius in chunks. At 65 the offset list holds 131 × 131 = 17161
     * entries, which is why scans walk it in slices.
     */
    private static final int MAX_LIVE_CHUNK_RADIUS = 65;
    /**
     * One map call freshly samples at most 2 chunks and visits at most 64 offsets, stopping at
     * whichever limit is reached first.
     */
    private static final int MAX_LIVE_PROFILE_SCANS_PER_CALL = 2;
    private static final int MAX_LIVE_COORDINATE_CHECKS_PER_CALL = 64;
    /**
     * A background pass freshly samples at most 1 chunk and visits at most 24 offsets. Chunks
     * served from the live cache do not use up the sample budget.
     */
    private static final int MAX_BACKGROUND_PROFILE_SCANS_PER_TICK = 1;
    private static final int MAX_BACKGROUND_COORDINATE_CHECKS_PER_TICK = 24;
    /**
     * tick resets the countdown to 5 and then lowers it once per tick, so a background scan runs
     * on every sixth tick.
     */
    private static final int BACKGROUND_SCAN_INTERVAL_TICKS = 5;
    private static final int MAX_DECODED_PROFILE_CACHE_ENTRIES = 8192;
    /**
     * A trail point is dropped once the player's total experience is more than 64 above the value
     * stored with that point.
     */
    static final int PLAYER_TRAIL_FADE_XP = 64;
    private static final int MAX_PLAYER_TRAIL_POINTS = 768;
    /**
     * Compared against the squared horizontal distance, so a new trail point needs 2 blocks of
     * horizontal movement or 1 block of vertical movement.
     */
    private static final float PLAYER_TRAIL_MIN_DISTANCE_SQUARED = 4;
    /**
     * Minimum age, in milliseconds, before a chunk that already has a stored profile is sampled or
     * rewritten again.
     */
    private static final long SAME_CHUNK_REFRESH_INTERVAL_MS = 60_000L;
    /**
     * Live samples older than 15 seconds are resampled when the budget allows. Otherwise they are
     * still used as a fallback.
     */
    private static final long LIVE_PROFILE_TTL_MS = 15_000L;
    private static final long MAP_LIVE_SCAN_INTERVAL_MS = 75L;
    /**
     * Shared zero-length result for every profile that fails to decode.
     */
    private static final int[] EMPTY_PROFILE = new int[0];
    /**
     * Persisted entries for every world and dimension seen since start-up, each keyed by the world
     * key stored in it. Readers filter by the current world and dimension.
     */
    private static final Map<ChunkKey, VisitedChunk> CHUNKS = new HashMap<>();
    /**
     * In-memory samples of loaded chunks with the time each was taken. These are not written to
     * disk.
     */
    private static final Map<ChunkKey, CachedProfile> LIVE_PROFILES = new HashMap<>();
    /**
     * Sorted offset lists, one per radius, built on first use and reused by both the map and
     * background scans.
     */
    private static final Map<Integer, List<ChunkOffset>> SCAN_OFFSET_CACHE = new HashMap<>();
    /**
     * With access order enabled and removeEldestEntry, this map evicts the least recently read
     * entry once it holds more than 8192 entries. Cached arrays are returned to every caller of
     * decodeIntProfile, so they must not be modified.
     */
    private static final Map<ProfileCacheKey, int[]> DECODED_PROFILE_CACHE = new LinkedHashMap<>(512, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ProfileCacheKey, int[]> eldest) {
            return size() > MAX_DECODED_PROFILE_CACHE_ENTRIES;
        }
    };
    /**
     * Oldest point first. It is capped at 768 points by removing entries from the front.
     */
    private static final List<PlayerTrailPoint> PLAYER_TRAIL = new ArrayList<>();

    /**
     * Set before the file is read, so a missing or unreadable file is not tried again. It is never
     * reset on a world change, because each entry carries its own world key.
     */
    private static boolean loaded;
    /**
     * True while CHUNKS differs from the file. It is cleared only by a successful save.
     */
    private static boolean dirty;
    private static int saveCooldownTicks;
    private static int backgroundScanCooldownTicks;
    /**
     * Positions in the scan offset list. They are reset to 0 when the player changes chunk, so the
     * nearest offsets are revisited first.
     */
    private static int neighborhoodScanCursor;
    private static int mapScanCursor;

    private SanctuaryAtlasVisitedChunks() {
    }

    /**
     * Per-tick driver. The order matters: the file is merged before any recording, and the save
     * check runs last so changes made in this tick count toward the countdown.
     */
    public static void tick(Minecraft client) {
        // With no level or player there is nothing to sample, so any pending changes are flushed
        // instead.
        if (client.level == null || client.player == null) {
            saveIfDirty(client);
            return;
        }

        ensureLoaded(client);
        recordCurrentChunk(client);
        if (backgroundScanCooldownTicks > 0) {
            backgroundScanCooldownTicks--;
        } else {
            backgroundScanCooldownTicks = BACKGROUND_SCAN_INTERVAL_TICKS;
            recordLoadedNeighborhood(client);
        }
        recordPlayerTrail(client);

        // The countdown runs only while there are unsaved changes. A failed save resets it to 600
        // and leaves dirty set, so the write is retried.
        if (dirty && saveCooldownTicks > 0) {
            saveCooldownTicks--;
        }
        if (dirty && saveCooldownTicks <= 0) {
            save(client);
        }
    }

    /**
     * Stored entries for the current world and dimension, ordered by chunk X and then chunk Z. The
     * live cache is not included.
     */
    public static List<VisitedChunk> currentDimensionChunks(Minecraft client) {
        if (client.level == null) {
            return List.of();
        }

        ensureLoaded(client);
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        // worldMatches also accepts entries whose key is a prefix of the current key, and the
        // reverse, as long as the key continues with a seed or name suffix.
        return CHUNKS.values().stream()
                .filter(chunk -> worldMatches(chunk.worldKey(), world) && chunk.dimension().equals(dimension))
                .sorted(Comparator.comparingInt(VisitedChunk::chunkX).thenComparingInt(VisitedChunk::chunkZ))
                .toList();
    }

    /**
     * Counts with the same filter as currentDimensionChunks without building a list.
     */
    static int currentDimensionChunkCount(Minecraft client) {
        if (client.level == null) {
            return 0;
        }

        ensureLoaded(client);
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        int count = 0;
        for (VisitedChunk chunk : CHUNKS.values()) {
            if (worldMatches(chunk.worldKey(), world) && chunk.dimension().equals(dimension)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records the player's chunk outside the tick loop. The 60-second refresh rule inside
     * recordChunk still applies.
     */
    static void recordCurrentChunkNow(Minecraft client) {
        if (client.level == null || client.player == null) {
            return;
        }
        ensureLoaded(client);
        recordCurrentChunk(client);
    }

    static String currentWorldKey(Minecraft client) {
        return worldKey(client);
    }

    static String currentDimensionKey(Minecraft client) {
        return dimensionKey(client);
    }

    /**
     * Builds the map view. Fresh live samples come first and are marked loaded. A stored entry is
     * added only for a key not already present, with culled set when it lacks a watcher scan.
     * Calling this also advances the throttled live scan.
     */
    public static List<MapChunk> currentDimensionMapChunks(Minecraft client) {
        if (client.level == null) {
            return List.of();
        }

        ensureLoaded(client);
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        Map<ChunkKey, MapChunk> chunks = new HashMap<>();
        // Live entries are inserted before stored ones, so a chunk that has both is shown with its
        // live sample.
        addCachedLiveChunks(chunks, world, dimension);
        scanMapLiveChunkSlice(client, chunks, world, dimension);

        for (VisitedChunk visited : CHUNKS.values()) {
            if (!worldMatches(visited.worldKey(), world) || !visited.dimension().equals(dimension)) {
                continue;
            }

            // The key uses the stored entry's own world key, which can differ from the current key
            // when worldMatches accepted it by prefix.
            ChunkKey key = new ChunkKey(visited.worldKey(), visited.dimension(), visited.chunkX(), visited.chunkZ());
            if (!chunks.containsKey(key)) {
                chunks.put(key, new MapChunk(visited, false, !visited.watcherScanned()));
            }
        }

        // Without a player the distance sort is centred on chunk 0,0.
        int playerChunkX = client.player == null ? 0 : client.player.getBlockX() >> 4;
        int playerChunkZ = client.player == null ? 0 : client.player.getBlockZ() >> 4;
        // false sorts before true, so loaded chunks come first, then chunks nearest the player,
        // with X and Z as tie-breakers for a stable order.
        return chunks.values().stream()
                .sorted(Comparator
                        .comparing((MapChunk chunk) -> !chunk.loaded())
                        .thenComparingLong(chunk -> chunkDistanceSquared(chunk, playerChunkX, playerChunkZ))
                        .thenComparingInt(chunk -> chunk.chunk().chunkX())
                        .thenComparingInt(chunk -> chunk.chunk().chunkZ()))
                .toList();
    }

    /**
     * Copies live samples younger than the TTL that have a valid profile. The world key must match
     * exactly here, not by prefix.
     */
    private static void addCachedLiveChunks(Map<ChunkKey, MapChunk> chunks, String world, String dimension) {
        long now = System.currentTimeMillis();
        for (Map.Entry<ChunkKey, CachedProfile> entry : LIVE_PROFILES.entrySet()) {
            ChunkKey key = entry.getKey();
            if (!key.worldKey().equals(world) || !key.dimension().equals(dimension)) {
                continue;
            }

            CachedProfile cached = entry.getValue();
            if (now - cached.sampledAt() >= LIVE_PROFILE_TTL_MS || !cached.chunk().hasBlockProfile()) {
                continue;
            }

            chunks.put(key, new MapChunk(cached.chunk(), true, false));
        }
    }

    /**
     * Samples the next slice of chunks around the player into chunks. Each slice is bounded by
     * both a coordinate limit and a sample budget, so one map frame cannot resample the whole
     * view.
     */
    private static void scanMapLiveChunkSlice(
            Minecraft client,
            Map<ChunkKey, MapChunk> chunks,
            String world,
            String dimension
    ) {
        if (client.player == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Throttled by wall-clock time: calls less than 75 ms apart add nothing beyond the cached
        // entries.
        if (now - lastMapScanAt < MAP_LIVE_SCAN_INTERVAL_MS) {
            return;
        }
        lastMapScanAt = now;

        int playerChunkX = client.player.getBlockX() >> 4;
        int playerChunkZ = client.player.getBlockZ() >> 4;
        int radius = playerViewChunkRadius(client);
        // The cursor is offset-based, so after the player moves the offsets mean new chunks;
        // restarting at 0 scans outward from the new centre.
        if (playerChunkX != lastMapScanCenterChunkX || playerChunkZ != lastMapScanCenterChunkZ) {
            lastMapScanCenterChunkX = playerChunkX;
            lastMapScanCenterChunkZ = playerChunkZ;
            mapScanCursor = 0;
        }

        List<ChunkOffset> offsets = scanOffsets(radius);
        int total = offsets.size();
        ScanBudget scanBudget = new ScanBudget(MAX_LIVE_PROFILE_SCANS_PER_CALL);
        // The loop ends after 64 offsets or as soon as 2 fresh samples have been taken. Cached
        // chunks cost only a coordinate check.
        for (int checked = 0; checked < MAX_LIVE_COORDINATE_CHECKS_PER_CALL && scanBudget.hasRemaining(); checked++) {
            // floorMod wraps the cursor into range, including after the int overflows to negative
            // values.
            ChunkOffset offset = offsets.get(Math.floorMod(mapScanCursor++, total));
            putLiveChunk(client, chunks, world, dimension, playerChunkX + offset.dx(), playerChunkZ + offset.dz(), scanBudget);
        }
    }

    /**
     * Widened to long so that squaring large chunk coordinates cannot overflow int.
     */
    private static long chunkDistanceSquared(MapChunk chunk, int centerChunkX, int centerChunkZ) {
        long dx = (long) chunk.chunk().chunkX() - centerChunkX;
        long dz = (long) chunk.chunk().chunkZ() - centerChunkZ;
        return dx * dx + dz * dz;
    }

    private static List<ChunkOffset> scanOffsets(int radius) {
        return SCAN_OFFSET_CACHE.computeIfAbsent(radius, SanctuaryAtlasVisitedChunks::createScanOffsets);
    }

    /**
     * Lists every offset in the square of side 2r+1, nearest first. For r = 2 there are 25
     * offsets: (0,0) first, then the four at distance 1 in dx-then-dz order, (-1,0), (0,-1),
     * (0,1), (1,0), then the diagonals at squared distance 2.
     */
    private static List<ChunkOffset> createScanOffsets(int radius) {
        List<ChunkOffset> offsets = new ArrayList<>((radius * 2 + 1) * (radius * 2 + 1));
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                offsets.add(new ChunkOffset(dx, dz));
            }
        }

        offsets.sort(Comparator
                .comparingLong((ChunkOffset offset) -> (long) offset.dx() * offset.dx() + (long) offset.dz() * offset.dz())
                .thenComparingInt(offset -> Math.max(Math.abs(offset.dx()), Math.abs(offset.dz())))
                .thenComparingInt(ChunkOffset::dx)
                .thenComparingInt(ChunkOffset::dz));
        // An unmodifiable copy, because the list is cached and shared between both scanners.
        return List.copyOf(offsets);
    }

    /**
     * Trims the trail for the current world and experience, then returns only points from this
     * world and dimension.
     */
    public static List<PlayerTrailPoint> currentPlayerTrail(Minecraft client) {
        if (client.level == null || client.player == null) {
            return List.of();
        }

        String world = worldKey(client);
        String dimension = dimensionKey(client);
        int xp = playerExperience(client);
        trimPlayerTrail(world, dimension, xp);
        return PLAYER_TRAIL.stream()
                .filter(point -> sameTrailWorld(point, world, dimension))
                .toList();
    }

    /**
     * Negative totals are clamped to 0.
     */
    static int playerExperience(Minecraft client) {
        return client.player == null ? 0 : Math.max(0, client.player.totalExperience);
    }

    /**
     * Takes one live sample of a loaded, non-empty chunk for the map, may persist it, and adds it
     * to chunks. Unloaded or empty chunks are skipped without using the budget.
     */
    private static void putLiveChunk(
            Minecraft client,
            Map<ChunkKey, MapChunk> chunks,
            String world,
            String dimension,
            int chunkX,
            int chunkZ,
            ScanBudget scanBudget
    ) {
        LevelChunk loadedChunk = loadedChunk(client.level, chunkX, chunkZ);
        if (loadedChunk == null || loadedChunk instanceof EmptyLevelChunk || loadedChunk.isEmpty()) {
            return;
        }

        ChunkKey key = new ChunkKey(world, dimension, chunkX, chunkZ);
        VisitedChunk stored = CHUNKS.get(key);
        // Both constants are 16, so the grid is 16 × 16 whichever branch is taken.
        int gridSize = stored != null && stored.hasDetailedScan() ? WATCHER_GRID_SIZE : LIVE_GRID_SIZE;
        VisitedChunk live = liveProfile(client, key, gridSize, scanBudget);
        if (live == null || !live.hasBlockProfile()) {
            return;
        }

        long visitedAt = System.currentTimeMillis();
        storeLiveProfile(key, stored, live, visitedAt);
        chunks.put(key, new MapChunk(live, true, false));
    }

    /**
     * Writes a live sample into CHUNKS with the given visit time when shouldStoreLiveProfile
     * allows it. It starts the save countdown.
     */
    private static void storeLiveProfile(ChunkKey key, VisitedChunk stored, VisitedChunk live, long visitedAt) {
        if (!live.hasBlockProfile() || !shouldStoreLiveProfile(stored, live, visitedAt)) {
            return;
        }

        CHUNKS.put(key, live.withLastVisited(visitedAt));
        markDirty();
    }

    /**
     * A live sample replaces the stored entry when nothing with a profile is stored, when the live
     * grid is larger, or when the watcher flag differs. A merely different sample waits until the
     * stored entry is at least 60 seconds old. Samples within 1 block in their Y values and with
     * equal profile strings count as the same.
     */
    private static boolean shouldStoreLiveProfile(VisitedChunk stored, VisitedChunk live, long visitedAt) {
        return stored == null
                || !stored.hasBlockProfile()
                || stored.profileSize() < live.profileSize()
                || stored.watcherScanned() != live.watcherScanned()
                || (!stored.sameScanAs(live) && visitedAt - stored.lastVisited() >= SAME_CHUNK_REFRESH_INTERVAL_MS);
    }

    /**
     * Returns a cached sample when one of the same grid size is younger than 15 seconds. Otherwise
     * it uses one unit of the budget to resample. When the budget is spent or sampling fails, it
     * falls back to a stale cached sample of that grid size, or null.
     */
    private static VisitedChunk liveProfile(Minecraft client, ChunkKey key, int gridSize, ScanBudget scanBudget) {
        long now = System.currentTimeMillis();
        CachedProfile cached = LIVE_PROFILES.get(key);
        if (cached != null && cached.gridSize() == gridSize && now - cached.sampledAt() < LIVE_PROFILE_TTL_MS) {
            return cached.chunk();
        }

        if (!scanBudget.tryUse()) {
            return cached != null && cached.gridSize() == gridSize ? cached.chunk() : null;
        }

        TerrainSample terrain = sampleTerrain(client, key.chunkX(), key.chunkZ(), gridSize);
        if (!terrain.hasProfile()) {
            return cached != null && cached.gridSize() == gridSize ? cached.chunk() : null;
        }

        // The watcher flag is copied from the stored entry, so a live resample does not clear it.
        VisitedChunk live = new VisitedChunk(
                key.worldKey(),
                key.dimension(),
                key.chunkX(),
                key.chunkZ(),
                terrain.surfaceY(),
                terrain.minY(),
                terrain.maxY(),
                encodeIntProfile(terrain.heights()),
                encodeIntProfile(terrain.colors()),
                gridSize,
                CHUNKS.get(key) != null && CHUNKS.get(key).watcherScanned(),
                now
        );
        // Every successful sample refreshes the cache, whether or not it is later stored.
        LIVE_PROFILES.put(key, new CachedProfile(live, gridSize, now));
        return live;
    }

    public static void saveIfDirty(Minecraft client) {
        if (dirty) {
            save(client);
        }
    }

    /**
     * The player's chunk is recorded with a 16 × 16 grid and with the watcher and force flags off.
     */
    private static void recordCurrentChunk(Minecraft client) {
        recordChunk(client, client.player.getBlockX() >> 4, client.player.getBlockZ() >> 4, LIVE_GRID_SIZE, false, false);
    }

    /**
     * Background counterpart of scanMapLiveChunkSlice. It walks its own cursor and limits, and
     * stores samples in CHUNKS instead of returning them.
     */
    private static void recordLoadedNeighborhood(Minecraft client) {
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        int playerChunkX = client.player.getBlockX() >> 4;
        int playerChunkZ = client.player.getBlockZ() >> 4;
        int radius = playerViewChunkRadius(client);
        if (playerChunkX != lastNeighborhoodCenterChunkX || playerChunkZ != lastNeighborhoodCenterChunkZ) {
            lastNeighborhoodCenterChunkX = playerChunkX;
            lastNeighborhoodCenterChunkZ = playerChunkZ;
            neighborhoodScanCursor = 0;
        }

        List<ChunkOffset> offsets = scanOffsets(radius);
        int total = offsets.size();
        ScanBudget scanBudget = new ScanBudget(MAX_BACKGROUND_PROFILE_SCANS_PER_TICK);
        // The loop ends after 24 offsets or after 1 fresh sample.
        for (int checked = 0; checked < MAX_BACKGROUND_COORDINATE_CHECKS_PER_TICK && scanBudget.hasRemaining(); checked++) {
            ChunkOffset offset = offsets.get(Math.floorMod(neighborhoodScanCursor++, total));
            recordLoadedNeighborChunk(client, world, dimension, playerChunkX + offset.dx(), playerChunkZ + offset.dz(), scanBudget);
        }
    }

    /**
     * Persists a live sample for one loaded neighbour chunk.
     */
    private static void recordLoadedNeighborChunk(
            Minecraft client,
            String world,
            String dimension,
            int chunkX,
            int chunkZ,
            ScanBudget scanBudget
    ) {
        LevelChunk loadedChunk = loadedChunk(client.level, chunkX, chunkZ);
        if (loadedChunk == null || loadedChunk instanceof EmptyLevelChunk || loadedChunk.isEmpty()) {
            return;
        }

        long visitedAt = System.currentTimeMillis();
        ChunkKey key = new ChunkKey(world, dimension, chunkX, chunkZ);
        VisitedChunk stored = CHUNKS.get(key);
        // Entries with a profile younger than 60 seconds are skipped before any sampling, so they
        // do not use the budget.
        if (stored != null && stored.hasBlockProfile() && visitedAt - stored.lastVisited() < SAME_CHUNK_REFRESH_INTERVAL_MS) {
            return;
        }

        int gridSize = stored != null && stored.hasDetailedScan() ? WATCHER_GRID_SIZE : LIVE_GRID_SIZE;
        VisitedChunk live = liveProfile(client, key, gridSize, scanBudget);
        if (live == null) {
            return;
        }

        storeLiveProfile(key, stored, live, visitedAt);
    }

    /**
     * Appends the player's position with the current experience. Stale points are trimmed first,
     * so the distance check compares against a point that is still kept.
     */
    private static void recordPlayerTrail(Minecraft client) {
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        int xp = playerExperience(client);
        trimPlayerTrail(world, dimension, xp);

        // Stored as float, which is enough precision for drawing the trail.
        float x = (float) client.player.getX();
        float y = (float) client.player.getY();
        float z = (float) client.player.getZ();
        if (!PLAYER_TRAIL.isEmpty()) {
            PlayerTrailPoint previous = PLAYER_TRAIL.get(PLAYER_TRAIL.size() - 1);
            if (sameTrailWorld(previous, world, dimension)) {
                float dx = x - previous.x();
                float dy = y - previous.y();
                float dz = z - previous.z();
                // Example: a move of 1.5 blocks east and 0.5 up gives 2.25 < 4 and 0.5 < 1, so no
                // point is added. A fall of 1 block adds one.
                if (dx * dx + dz * dz < PLAYER_TRAIL_MIN_DISTANCE_SQUARED && Math.abs(dy) < 1.0F) {
                    return;
                }
            }
        }

        PLAYER_TRAIL.add(new PlayerTrailPoint(world, dimension, x, y, z, xp));
        // Drops the oldest points until at most 768 remain.
        while (PLAYER_TRAIL.size() > MAX_PLAYER_TRAIL_POINTS) {
            PLAYER_TRAIL.remove(0);
        }
    }

    /**
     * Removes points from other worlds or dimensions and points that have faded. Example: a point
     * stored at 100 experience is removed once the player has more than 164. If experience drops
     * below a point's value, the difference is negative and the point stays.
     */
    private static void trimPlayerTrail(String world, String dimension, int xp) {
        PLAYER_TRAIL.removeIf(point -> !sameTrailWorld(point, world, dimension)
                || xp - point.xpAt() > PLAYER_TRAIL_FADE_XP);
        while (PLAYER_TRAIL.size() > MAX_PLAYER_TRAIL_POINTS) {
            PLAYER_TRAIL.remove(0);
        }
    }

    /**
     * Exact string comparison, unlike worldMatches.
     */
    private static boolean sameTrailWorld(PlayerTrailPoint point, String world, String dimension) {
        return point.worldKey().equals(world) && point.dimension().equals(dimension);
    }

    /**
     * Samples and stores one chunk. A fresh entry with a profile is skipped unless forced or
     * watcher-scanned. A watcher scan that cannot sample keeps the earlier detailed data with a
     * new visit time. A plain visit never overwrites a detailed scan; it only refreshes the visit
     * time once that is 60 seconds old.
     */
    private static void recordChunk(
            Minecraft client,
            int chunkX,
            int chunkZ,
            int gridSize,
            boolean watcherScanned,
            boolean force
    ) {
        String world = worldKey(client);
        String dimension = dimensionKey(client);
        long visitedAt = System.currentTimeMillis();
        ChunkKey key = new ChunkKey(world, dimension, chunkX, chunkZ);
        VisitedChunk previous = CHUNKS.get(key);
        if (!force && !watcherScanned && previous != null && previous.hasBlockProfile()
                && visitedAt - previous.lastVisited() < SAME_CHUNK_REFRESH_INTERVAL_MS) {
            return;
        }

        TerrainSample terrain = sampleTerrain(client, chunkX, chunkZ, gridSize);
        if (watcherScanned && !terrain.hasProfile() && previous != null && previous.hasDetailedScan()) {
            CHUNKS.put(key, previous.withLastVisited(visitedAt));
            markDirty();
            return;
        }

        if (!watcherScanned && previous != null && previous.hasDetailedScan()) {
            if (visitedAt - previous.lastVisited() < SAME_CHUNK_REFRESH_INTERVAL_MS) {
                return;
            }

            CHUNKS.put(key, previous.withLastVisited(visitedAt));
            markDirty();
            return;
        }

        // When sampling fails, the entry keeps only the estimated surface Y in all three height
        // fields, with empty profiles and size 0. hasBlockProfile is therefore false, and the
        // watcher flag is stored as false.
        VisitedChunk next = terrain.hasProfile()
                ? new VisitedChunk(
                world,
                dimension,
                chunkX,
                chunkZ,
                terrain.surfaceY(),
                terrain.minY(),
                terrain.maxY(),
                encodeIntProfile(terrain.heights()),
                encodeIntProfile(terrain.colors()),
                terrain.gridSize(),
                watcherScanned,
                visitedAt
        )
                : new VisitedChunk(world, dimension, chunkX, chunkZ, terrain.surfaceY(), terrain.surfaceY(), terrain.surfaceY(), "", "", 0, false, visitedAt);
        // This skips rewriting an unchanged entry, for example a repeat of a profile-less visit,
        // within 60 seconds.
        if (!force && previous != null && previous.sameScanAs(next)
                && visitedAt - previous.lastVisited() < SAME_CHUNK_REFRESH_INTERVAL_MS) {
            return;
        }

        CHUNKS.put(key, next);
        markDirty();
    }

    /**
     * Starts the save countdown only if none is running, so a stream of changes still saves 600
     * ticks after the first one.
     */
    private static void markDirty() {
        dirty = true;
        if (saveCooldownTicks <= 0) {
            saveCooldownTicks = SAVE_COOLDOWN_TICKS;
        }
    }

    /**
     * A grid size of 0 or less, or a failed sample, gives a profile-less sample that carries only
     * the estimated surface Y.
     */
    private static TerrainSample sampleTerrain(Minecraft client, int chunkX, int chunkZ, int gridSize) {
        int surfaceY = estimateSurfaceY(client, chunkX, chunkZ);
        if (gridSize <= 0) {
            return new TerrainSample(surfaceY, surfaceY, surfaceY, new int[0], new int[0], 0);
        }

        TerrainSample sample = sampleBlockProfile(client, chunkX, chunkZ, gridSize);
        if (!sample.hasProfile()) {
            return new TerrainSample(surfaceY, surfaceY, surfaceY, new int[0], new int[0], 0);
        }
        return sample;
    }

    /**
     * Requires a non-empty heights array. The surface Y is the rounded mean: heights 64, 65, 66
     * and 67 sum to 262, and 262 / 4 = 65.5 rounds to 66.
     */
    private static TerrainSample createProfileSample(int[] heights, int[] colors, int gridSize) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int sum = 0;
        for (int height : heights) {
            minY = Math.min(minY, height);
            maxY = Math.max(maxY, height);
            sum += height;
        }
        return new TerrainSample(Math.round((float) sum / heights.length), minY, maxY, heights, colors, gridSize);
    }

    /**
     * Reads the WORLD_SURFACE heightmap at the chunk's centre block. For chunk 3 that is block 3 ×
     * 16 + 8 = 56. It falls back to the player's block Y when the chunk is absent or the height is
     * at or below the level's minimum. client.player must not be null.
     */
    private static int estimateSurfaceY(Minecraft client, int chunkX, int chunkZ) {
        int fallbackY = client.player.getBlockY();
        if (client.level == null || !client.level.hasChunk(chunkX, chunkZ)) {
            return fallbackY;
        }

        int blockX = (chunkX << 4) + 8;
        int blockZ = (chunkZ << 4) + 8;
        int surfaceY = client.level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);
        if (surfaceY <= client.level.getMinY()) {
            return fallbackY;
        }

        return surfaceY;
    }

    /**
     * Fills a grid of side gridSize with heights and colors, stored at index sampleX × gridSize +
     * sampleZ. It returns the empty sample when the chunk is not fully loaded or is empty.
     */
    private static TerrainSample sampleBlockProfile(Minecraft client, int chunkX, int chunkZ, int gridSize) {
        if (client.level == null) {
            return TerrainSample.empty();
        }

        LevelChunk chunk = loadedChunk(client.level, chunkX, chunkZ);
        if (chunk == null || chunk instanceof EmptyLevelChunk || chunk.isEmpty()) {
            return TerrainSample.empty();
        }

        int sampleCount = gridSize * gridSize;
        int[] heights = new int[sampleCount];
        int[] colors = new int[sampleCount];
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int index = 0;

        for (int sampleX = 0; sampleX < gridSize; sampleX++) {
            for (int sampleZ = 0; sampleZ < gridSize; sampleZ++) {
                // Maps each sample to the centre of its cell within the 16-block chunk. For grid
                // 16 the column is (16s + 8) / 16 = s, so every column is read. For grid 4 the
                // columns are 2, 6, 10 and 14.
                int localX = Math.min(15, (sampleX * 16 + 8) / gridSize);
                int localZ = Math.min(15, (sampleZ * 16 + 8) / gridSize);
                int height = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, localX, localZ);
                // Columns with no surface record the minimum Y and color 0. averageColor skips
                // that color because its alpha byte is 0.
                if (height <= client.level.getMinY()) {
                    heights[index] = client.level.getMinY();
                    colors[index] = 0;
                    index++;
                    continue;
                }

                heights[index] = height;
                // The chunk's WORLD_SURFACE height is already the top block, so the column walk
                // starts at it.
                colors[index] = sampleColumnColor(
                        client.level,
                        chunk,
                        pos,
                        chunkPos.getBlockX(localX),
                        chunkPos.getBlockZ(localZ),
                        height,
                        height
                );
                index++;
            }
        }

        return createProfileSample(heights, colors, gridSize);
    }

    /**
     * Walks down from topY through at most 25 blocks, stopping at the chunk's minimum Y. It skips
     * air that holds no fluid and returns the first block with a map color, as ARGB at normal
     * brightness. It returns 0 when nothing in that range has a color.
     */
    private static int sampleColumnColor(ClientLevel level, LevelChunk chunk, BlockPos.MutableBlockPos pos, int blockX, int blockZ, int topY, int fallbackY) {
        int minY = chunk.getMinY();
        int bottomY = Math.max(minY, topY - 24);
        for (int y = topY; y >= bottomY; y--) {
            pos.set(blockX, y, blockZ);
            BlockState state = chunk.getBlockState(pos);
            // Air with a fluid state is not skipped, so water is still sampled.
            if (state.isAir() && state.getFluidState().isEmpty()) {
                continue;
            }

            MapColor mapColor = state.getMapColor(level, pos);
            if (mapColor != MapColor.NONE) {
                return mapColor.calculateARGBColor(MapColor.Brightness.NORMAL);
            }
        }
        return 0;
    }

    /**
     * Asks the chunk source with load set to false, so only chunks at FULL status that are already
     * present are returned. Runtime errors from the source are turned into null.
     */
    private static LevelChunk loadedChunk(ClientLevel level, int chunkX, int chunkZ) {
        try {
            return level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Uses the render distance setting, falling back to an estimate from the loaded chunk count,
     * then clamps the result to 2..65.
     */
    private static int playerViewChunkRadius(Minecraft client) {
        int configuredRadius = estimatedLoadedChunkRadius(client.level);
        try {
            configuredRadius = client.options.renderDistance().get();
        } catch (RuntimeException ignored) {
            // Keep the loaded-chunk estimate.
        }
        return Math.max(2, Math.min(MAX_LIVE_CHUNK_RADIUS, configuredRadius));
    }

    /**
     * Treats the loaded chunks as a square. For example, 441 chunks give a side of 21 and a radius
     * of 21 / 2 + 2 = 12.
     */
    private static int estimatedLoadedChunkRadius(ClientLevel level) {
        int loadedChunks = Math.max(1, level.getChunkSource().getLoadedChunksCount());
        int estimatedSide = (int) Math.ceil(Math.sqrt(loadedChunks));
        return estimatedSide / 2 + 2;
    }

    /**
     * Loads the file once. If it is absent, it reads the same file name under the atlas directory
     * instead. Lines are merged into CHUNKS, and lines that do not parse are dropped one by one.
     */
    private static void ensureLoaded(Minecraft client) {
        if (loaded) {
            return;
        }

        loaded = true;
        Path current = storageFile(client);
        Path source = Files.isRegularFile(current) ? current : legacyStorageFile(client);
        if (!Files.isRegularFile(source)) {
            return;
        }

        try {
            for (String line : Files.readAllLines(source, StandardCharsets.UTF_8)) {
                // Blank lines and header lines starting with # are skipped.
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                VisitedChunk.fromLine(line).ifPresent(chunk -> CHUNKS.put(
                        new ChunkKey(chunk.worldKey(), chunk.dimension(), chunk.chunkX(), chunk.chunkZ()),
                        chunk));
            }
            // After reading the fallback file, the countdown is set to 1, so the next tick writes
            // the entries to the current path.
            if (!source.equals(current)) {
                markDirty();
                saveCooldownTicks = 1;
                SanctuaryMod.LOGGER.info("[{}] Imported the Atlas 1.0.0 point-cloud cache.", "Sanctuary");
            }
        } catch (IOException exception) {
            SanctuaryMod.LOGGER.warn("Impossible de lire les chunks visites d'Atlas.", exception);
        }
    }

    /**
     * Rewrites the whole file from CHUNKS: a header line, then one line per entry sorted by world,
     * dimension, X and Z, so the output is deterministic.
     */
    private static void save(Minecraft client) {
        ensureLoaded(client);
        Path file = storageFile(client);
        try {
            // The parent directories may not exist on the first save.
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            lines.add("# Sanctuary Atlas point-cloud cache v3");
            CHUNKS.values().stream()
                    .sorted(Comparator.comparing(VisitedChunk::worldKey)
                            .thenComparing(VisitedChunk::dimension)
                            .thenComparingInt(VisitedChunk::chunkX)
                            .thenComparingInt(VisitedChunk::chunkZ))
                    .map(VisitedChunk::toLine)
                    .forEach(lines::add);
            Files.write(file, lines, StandardCharsets.UTF_8);
            dirty = false;
            saveCooldownTicks = 0;
        } catch (IOException exception) {
            SanctuaryMod.LOGGER.warn("Impossible d'enregistrer les chunks visites d'Atlas.", exception);
            saveCooldownTicks = SAVE_COOLDOWN_TICKS;
        }
    }

    private static Path storageFile(Minecraft client) {
        return client.gameDirectory.toPath().resolve("sanctuary").resolve("atlas").resolve(FILE_NAME);
    }

    private static Path legacyStorageFile(Minecraft client) {
        return client.gameDirectory.toPath().resolve("atlas").resolve(FILE_NAME);
    }

    /**
     * Also matches keys that differ only by a seed or name suffix. For example, a stored key
     * "singleplayer:W" matches the current key "singleplayer:W:seed:5", and the reverse.
     */
    private static boolean worldMatches(String stored, String current) {
        if (stored.equals(current)) {
            return true;
        }

        return current.startsWith(stored + ":seed:")
                || stored.startsWith(current + ":seed:")
                || current.startsWith(stored + ":name:")
                || stored.startsWith(current + ":name:");
    }

    /**
     * Server connections give "server:<ip>:name:<name>", with "unnamed" used for a blank name.
     * Singleplayer gives "singleplayer:<level name>:seed:<seed>". Anything else gives "local".
     */
    private static String worldKey(Minecraft client) {
        ServerData serverData = client.getCurrentServer();
        if (serverData != null && serverData.ip != null && !serverData.ip.isBlank()) {
            String serverName = serverData.name == null || serverData.name.isBlank() ? "unnamed" : serverData.name;
            return "server:" + serverData.ip + ":name:" + serverName;
        }

        IntegratedServer server = client.getSingleplayerServer();
        if (server != null && server.getWorldData() != null) {
            return "singleplayer:" + server.getWorldData().getLevelName() + ":seed:" + singleplayerSeed(client, server);
        }

        return "local";
    }

    /**
     * Returns the seed of the integrated server level for the client's current dimension, or 0
     * when there is no level, no matching server level, or the lookup throws.
     */
    private static long singleplayerSeed(Minecraft client, IntegratedServer server) {
        if (client.level == null) {
            return 0L;
        }

        try {
            ServerLevel level = server.getLevel(client.level.dimension());
            return level == null ? 0L : level.getSeed();
        } catch (RuntimeException exception) {
            return 0L;
        }
    }

    /**
     * Requires client.level to be non-null.
     */
    private static String dimensionKey(Minecraft client) {
        return client.level.dimension().identifier().toString();
    }

    /**
     * URL-safe Base64 without padding contains no tab or newline, so world and dimension names
     * cannot break the tab-separated columns.
     */
    private static String encode(String value) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    /**
     * Joins the values with commas. An empty array gives an empty string, which decodes back to
     * EMPTY_PROFILE.
     */
    private static String encodeIntProfile(int[] values) {
        if (values.length == 0) {
            return "";
        }

        StringBuilder profile = new StringBuilder(values.length * 6);
        for (int index = 0; index < values.length; index++) {
            if (index > 0) {
                profile.append(',');
            }
            profile.append(values[index]);
        }
        return profile.toString();
    }

    /**
     * Parses a comma-separated grid of side expectedSize, which must hold exactly expectedSize²
     * numbers; a size of 16 needs 256. Failures return EMPTY_PROFILE and are not cached, so a bad
     * string is parsed again on each call.
     */
    private static int[] decodeIntProfile(String profile, int expectedSize) {
        if (profile == null || profile.isBlank() || expectedSize <= 0) {
            return EMPTY_PROFILE;
        }

        ProfileCacheKey cacheKey = new ProfileCacheKey(profile, expectedSize);
        int[] cached = DECODED_PROFILE_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        String[] parts = profile.split(",");
        if (parts.length != expectedSize * expectedSize) {
            return EMPTY_PROFILE;
        }

        int[] values = new int[parts.length];
        try {
            for (int index = 0; index < parts.length; index++) {
                values[index] = Integer.parseInt(parts[index]);
            }
        } catch (NumberFormatException exception) {
            return EMPTY_PROFILE;
        }
        DECODED_PROFILE_CACHE.put(cacheKey, values);
        return values;
    }

    private static String legacyColorProfile(String heightProfile, int profileSize, int minY, int maxY) {
        // Legacy lines carry no color data.
        return "";
    }

    /**
     * One stored chunk, serialised as a single tab-separated line. Height and color grids stay as
     * strings, and are decoded through the shared cache when read.
     */
    public record VisitedChunk(
            String worldKey,
            String dimension,
            int chunkX,
            int chunkZ,
            int surfaceY,
            int minSurfaceY,
            int maxSurfaceY,
            String heightProfile,
            String colorProfile,
            int profileSize,
            boolean watcherScanned,
            long lastVisited
    ) {
        /**
         * Accepts three row widths. 6 columns: world, dimension, X, Z, surface Y and visit time.
         * 10 columns: grid size fixed at 4 and an empty color profile, so these rows have no block
         * profile. 12 columns: the full format written by toLine.
         */
        private static Optional<VisitedChunk> fromLine(String line) {
            // The limit of -1 keeps trailing empty fields, so an empty color column still counts
            // toward the 12.
            String[] parts = line.split("\\t", -1);
            if (parts.length == 6) {
                try {
                    int surfaceY = Integer.parseInt(parts[4]);
                    return Optional.of(new VisitedChunk(
                            decode(parts[0]),
                            decode(parts[1]),
                            Integer.parseInt(parts[2]),
                            Integer.parseInt(parts[3]),
                            surfaceY,
                            surfaceY,
                            surfaceY,
                            "",
                            "",
                            0,
                            false,
                            Long.parseLong(parts[5])
                    ));
                } catch (IllegalArgumentException exception) {
                    // IllegalArgumentException covers both bad numbers and bad Base64 in the
                    // encoded name columns.
                    return Optional.empty();
                }
            }

            if (parts.length == 10) {
                try {
                    int minY = Integer.parseInt(parts[5]);
                    int maxY = Integer.parseInt(parts[6]);
                    return Optional.of(new VisitedChunk(
                            decode(parts[0]),
                            decode(parts[1]),
                            Integer.parseInt(parts[2]),
                            Integer.parseInt(parts[3]),
                            Integer.parseInt(parts[4]),
                            minY,
                            maxY,
                            parts[7],
                            legacyColorProfile(parts[7], 4, minY, maxY),
                            4,
                            Boolean.parseBoolean(parts[8]),
                            Long.parseLong(parts[9])
                    ));
                } catch (IllegalArgumentException exception) {
                    return Optional.empty();
                }
            }

            if (parts.length != 12) {
                return Optional.empty();
            }

            try {
                return Optional.of(new VisitedChunk(
                        decode(parts[0]),
                        decode(parts[1]),
                        Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3]),
                        Integer.parseInt(parts[4]),
                        Integer.parseInt(parts[5]),
                        Integer.parseInt(parts[6]),
                        parts[7],
                        parts[8],
                        Integer.parseInt(parts[9]),
                        Boolean.parseBoolean(parts[10]),
                        Long.parseLong(parts[11])
                ));
            } catch (IllegalArgumentException exception) {
                return Optional.empty();
            }
        }

        /**
         * Produces the 12-column layout in the order fromLine reads it. Only the world and
         * dimension are Base64-encoded, because the profiles contain only digits, minus signs and
         * commas.
         */
        private String toLine() {
            return encode(worldKey) + "\t"
                    + encode(dimension) + "\t"
                    + chunkX + "\t"
                    + chunkZ + "\t"
                    + surfaceY + "\t"
                    + minSurfaceY + "\t"
                    + maxSurfaceY + "\t"
                    + heightProfile + "\t"
                    + colorProfile + "\t"
                    + profileSize + "\t"
                    + watcherScanned + "\t"
                    + lastVisited;
        }

        /**
         * Copy with only the visit time changed.
         */
        private VisitedChunk withLastVisited(long visitedAt) {
            return new VisitedChunk(
                    worldKey,
                    dimension,
                    chunkX,
                    chunkZ,
                    surfaceY,
                    minSurfaceY,
                    maxSurfaceY,
                    heightProfile,
                    colorProfile,
                    profileSize,
                    watcherScanned,
                    visitedAt
            );
        }

        /**
         * A watcher-flagged entry counts as detailed only if its profile also decodes.
         */
        public boolean hasDetailedScan() {
            return watcherScanned && hasBlockProfile();
        }

        /**
         * True only when both grids decode to profileSize² values. This decodes both strings on
         * each call, so it relies on the cache.
         */
        public boolean hasBlockProfile() {
            return profileSize > 0
                    && decodeIntProfile(heightProfile, profileSize).length == profileSize * profileSize
                    && decodeIntProfile(colorProfile, profileSize).length == profileSize * profileSize;
        }

        /**
         * Without a profile, the single estimated surface Y is used as both the low and high
         * value.
         */
        public int lowSurfaceY() {
            return hasBlockProfile() ? minSurfaceY : surfaceY;
        }

        public int highSurfaceY() {
            return hasBlockProfile() ? maxSurfaceY : surfaceY;
        }

        public int[] heightSamples() {
            return decodeIntProfile(heightProfile, profileSize);
        }

        public int[] colorSamples() {
            return decodeIntProfile(colorProfile, profileSize);
        }

        /**
         * Y values may differ by 1 block, but the profile strings must be identical.
         */
        private boolean sameScanAs(VisitedChunk other) {
            return Math.abs(surfaceY - other.surfaceY) <= 1
                    && Math.abs(minSurfaceY - other.minSurfaceY) <= 1
                    && Math.abs(maxSurfaceY - other.maxSurfaceY) <= 1
                    && heightProfile.equals(other.heightProfile)
                    && colorProfile.equals(other.colorProfile)
                    && profileSize == other.profileSize
                    && watcherScanned == other.watcherScanned;
        }
    }

    private record ChunkKey(String worldKey, String dimension, int chunkX, int chunkZ) {
    }

    /**
     * A chunk prepared for drawing. loaded marks a live sample, and culled marks a stored entry
     * without a watcher scan.
     */
    public record MapChunk(VisitedChunk chunk, boolean loaded, boolean culled) {
        public boolean hasBlockProfile() {
            return chunk.hasBlockProfile();
        }

        /**
         * True for a culled entry that also has no decodable profile.
         */
        public boolean memoryOnly() {
            return culled && !hasBlockProfile();
        }

        public boolean watcherDetailed() {
            return chunk.hasDetailedScan();
        }

        /**
         * Averages the red, green and blue channels over samples with a non-zero alpha. For
         * example, 0xFF102030 and 0xFF304050 average to 0xFF203040. The fallback is returned when
         * there are no usable samples.
         */
        public int averageColor(int fallback) {
            int[] colors = chunk.colorSamples();
            if (colors.length == 0) {
                return fallback;
            }

            long red = 0L;
            long green = 0L;
            long blue = 0L;
            int count = 0;
            for (int color : colors) {
                if ((color >>> 24) == 0) {
                    continue;
                }
                red += (color >> 16) & 0xFF;
                green += (color >> 8) & 0xFF;
                blue += color & 0xFF;
                count++;
            }

            if (count == 0) {
                return fallback;
            }

            return 0xFF000000
                    | ((int) (red / count) << 16)
                    | ((int) (green / count) << 8)
                    | (int) (blue / count);
        }
    }

    /**
     * MIN_VALUE sentinels make the first scan always see a chunk change and start its cursor at 0.
     */
    private static int lastNeighborhoodCenterChunkX = Integer.MIN_VALUE;
    private static int lastNeighborhoodCenterChunkZ = Integer.MIN_VALUE;
    private static int lastMapScanCenterChunkX = Integer.MIN_VALUE;
    private static int lastMapScanCenterChunkZ = Integer.MIN_VALUE;
    /**
     * Wall-clock time of the last map slice, used for the 75 ms throttle.
     */
    private static long lastMapScanAt;

    /**
     * A live sample together with the grid size it was taken at and the time it was taken.
     */
    private record CachedProfile(VisitedChunk chunk, int gridSize, long sampledAt) {
    }

    /**
     * A countdown of fresh samples allowed in one scan pass. tryUse spends one unit and
     * hasRemaining lets the loop stop early.
     */
    private static final class ScanBudget {
        private int remaining;

        private ScanBudget(int remaining) {
            this.remaining = remaining;
        }

        private boolean tryUse() {
            if (remaining <= 0) {
                return false;
            }
            remaining--;
            return true;
        }

        private boolean hasRemaining() {
            return remaining > 0;
        }
    }

    private record ChunkOffset(int dx, int dz) {
    }

    private record ProfileCacheKey(String profile, int expectedSize) {
    }

    /**
     * Result of sampling one chunk. Heights and colors share one index layout of gridSize²
     * entries.
     */
    private record TerrainSample(int surfaceY, int minY, int maxY, int[] heights, int[] colors, int gridSize) {
        private static TerrainSample empty() {
            return new TerrainSample(0, 0, 0, new int[0], new int[0], 0);
        }

        /**
         * The empty sample and the fallbacks have grid size 0 and so never report a profile.
         */
        private boolean hasProfile() {
            return gridSize > 0
                    && heights.length == gridSize * gridSize
                    && colors.length == gridSize * gridSize;
        }
    }

    /**
     * One trail position with the total experience at the time it was recorded, which
     * trimPlayerTrail uses to fade it.
     */
    public record PlayerTrailPoint(String worldKey, String dimension, float x, float y, float z, int xpAt) {
    }
}
