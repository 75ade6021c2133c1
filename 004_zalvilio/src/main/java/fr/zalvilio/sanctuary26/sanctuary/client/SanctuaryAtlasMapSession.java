/*
 * Builds an atlas snapshot of points around the player by moving through phases in a fixed order.
 * First come biome-colored points on a grid of chunks within DETAIL_RADIUS_CHUNKS, then recorded
 * chunks inside that square as summary and detail points, then recorded chunks outside it, and
 * finally a prepare pass that fades alpha with distance and assembles the snapshot. A session
 * comes from create() and is driven either in time-budgeted slices by repeated tick() calls or all
 * at once by runBlocking(). The phase, the per-phase indices, the raw point list, the Y range and
 * the largest point extent are shared state that the phase methods advance step by step. Biome
 * colors come from the integrated server's level, from a palette hashed from a manual seed, or
 * from a single fallback color.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

final class SanctuaryAtlasMapSession {
    /**
     * Half-width of the square, in chunks, that the biome grid covers and that splits recorded
     * chunks into known and memory; 100 gives 201 × 201 = 40,401 biome offsets.
     */
    private static final int DETAIL_RADIUS_CHUNKS = 100;
    /**
     * Detail point budget shared by every known chunk in nearest-first order; it only decreases as
     * detail points are emitted.
     */
    private static final int MAX_DETAIL_POINTS = 140_000;
    /**
     * Per-tick item caps for each phase; a loop also stops at the shared deadline, whichever comes
     * first.
     */
    private static final int LAZY_BIOME_POINTS_PER_TICK = 1_536;
    private static final int LAZY_KNOWN_CHUNKS_PER_TICK = 18;
    private static final int LAZY_MEMORY_CHUNKS_PER_TICK = 48;
    private static final int PREPARE_POINTS_PER_TICK = 24_576;
    /**
     * Deadline of 1.5 ms per tick, shared by every phase that runs in that tick.
     */
    private static final long LAZY_TICK_BUDGET_NS = 1_500_000L;
    private static final float BIOME_POINT_RADIUS = 0.65f;
    private static final float SUMMARY_POINT_RADIUS = 0.75f;
    private static final float MEMORY_POINT_RADIUS = 0.60f;
    private static final float DETAIL_POINT_RADIUS = 0.50f;
    /**
     * Biome points are mostly transparent: round(0.22 × 255) = 56 as the alpha byte.
     */
    private static final float BIOME_POINT_ALPHA = 0.22f;
    private static final float SUMMARY_POINT_ALPHA = 1.00f;
    private static final float MEMORY_POINT_ALPHA = 1.00f;
    private static final float DETAIL_POINT_ALPHA = 1.00f;
    private static final int MEMORY_POINT_COLOR = 0xff8fb8d8;
    private static final int FALLBACK_BIOME_COLOR = 0xff314650;
    private static final int[] SEED_PALETTE = {
        0xff4f8f4a,
        0xff7a9850,
        0xff9bae66,
        0xff5a936a,
        0xff6aa0a8,
        0xffb7a75a,
        0xffccd4d8,
        0xff5b6d4c,
        0xff3c7a5d,
        0xff8b6f4a
    };
    /**
     * Computed once when the class loads and shared by all sessions; the order is nearest first.
     */
    private static final List<ChunkOffset> BIOME_OFFSETS = sortedOffsets(DETAIL_RADIUS_CHUNKS);

    private final SanctuaryAtlasMapLoadMode mode;
    private final String worldKey;
    private final String dimension;
    private final int centerChunkX;
    private final int centerChunkZ;
    /**
     * Exact player position, used for fade distance and extent, while the chunk coordinates anchor
     * the grids.
     */
    private final float centerX;
    private final float centerZ;
    /**
     * Y given to every biome point and used as the biome sampling height.
     */
    private final int centerY;
    private final int worldMinY;
    private final BiomeColorSource biomeSource;
    private final List<SanctuaryAtlasVisitedChunks.VisitedChunk> knownChunks;
    private final List<SanctuaryAtlasVisitedChunks.VisitedChunk> memoryChunks;
    /**
     * Keys of every recorded chunk, known or memory, so the biome phase places no point under a
     * recorded chunk.
     */
    private final Set<Long> knownPointChunkKeys;
    /**
     * Size of the whole current-dimension list before the split, passed on to the snapshot.
     */
    private final int knownChunkCount;
    /**
     * Raw points with their full alpha; the distance fade is applied only in the prepare phase.
     */
    private final List<SanctuaryAtlasMapSnapshot.Point> points = new ArrayList<>(64_000);

    private Phase phase = Phase.BIOMES;
    private int biomeIndex;
    private int knownIndex;
    private int memoryIndex;
    private int detailPointsRemaining = MAX_DETAIL_POINTS;
    private int minY;
    private int maxY;
    /**
     * Largest Chebyshev distance from the center among added points, starting at 1600 and only
     * growing; it sets both the fade radius and the snapshot span.
     */
    private float maxPointEdgeDistance = 1_600f;
    /**
     * Stays null until the first prepare slice creates it.
     */
    private List<SanctuaryAtlasMapSnapshot.Point> preparedPoints;
    private int prepareIndex;
    private SanctuaryAtlasMapSnapshot snapshot;
    private String error;

    private SanctuaryAtlasMapSession(
        SanctuaryAtlasMapLoadMode mode,
        String worldKey,
        String dimension,
        int centerChunkX,
        int centerChunkZ,
        float centerX,
        float centerZ,
        int centerY,
        int worldMinY,
        BiomeColorSource biomeSource,
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> knownChunks,
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> memoryChunks,
        int knownChunkCount
    ) {
        this.mode = mode;
        this.worldKey = worldKey;
        this.dimension = dimension;
        this.centerChunkX = centerChunkX;
        this.centerChunkZ = centerChunkZ;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.centerY = centerY;
        this.worldMinY = worldMinY;
        this.biomeSource = biomeSource;
        this.knownChunks = knownChunks;
        this.memoryChunks = memoryChunks;
        this.knownPointChunkKeys = knownChunkKeys(knownChunks, memoryChunks);
        this.knownChunkCount = knownChunkCount;
        // The Y range starts as centerY to centerY + 1, so it is never empty even with no points.
        this.minY = centerY;
        this.maxY = centerY + 1;
        // Without a biome source biomeTotal() is 0, so the session starts directly at the
        // known-chunk phase.
        if (!biomeSource.available()) {
            this.phase = Phase.KNOWN_CHUNKS;
        }
    }

    /**
     * Needs a player and a level, otherwise it throws. The chunk coordinates come from an
     * arithmetic shift by 4, which floors for negatives: block -1 gives chunk -1.
     */
    static SanctuaryAtlasMapSession create(Minecraft client, SanctuaryAtlasMapLoadMode mode, Long manualSeed) {
        if (client.player == null || client.level == null) {
            throw new IllegalStateException("Atlas demande un joueur et un monde charges.");
        }

        int centerChunkX = client.player.getBlockX() >> 4;
        int centerChunkZ = client.player.getBlockZ() >> 4;
        float centerX = (float) client.player.getX();
        float centerZ = (float) client.player.getZ();
        int centerY = client.player.getBlockY();
        int worldMinY = client.level.getMinY();
        String worldKey = SanctuaryAtlasVisitedChunks.currentWorldKey(client);
        String dimension = SanctuaryAtlasVisitedChunks.currentDimensionKey(client);
        BiomeColorSource biomeSource = createBiomeSource(client, manualSeed, centerY);

        // Records the current chunk first so the player's own chunk appears in the list read next.
        SanctuaryAtlasVisitedChunks.recordCurrentChunkNow(client);
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> currentChunks = SanctuaryAtlasVisitedChunks.currentDimensionChunks(client);
        // Both lists are sorted by squared chunk distance, then X, then Z, so processing goes
        // nearest first in a stable order; nearer known chunks therefore use the detail budget
        // first.
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> knownChunks = currentChunks.stream()
            .filter(chunk -> withinRadius(chunk, centerChunkX, centerChunkZ))
            .sorted(Comparator
                .comparingLong((SanctuaryAtlasVisitedChunks.VisitedChunk chunk) -> distanceSquared(chunk, centerChunkX, centerChunkZ))
                .thenComparingInt(SanctuaryAtlasVisitedChunks.VisitedChunk::chunkX)
                .thenComparingInt(SanctuaryAtlasVisitedChunks.VisitedChunk::chunkZ))
            .toList();
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> memoryChunks = currentChunks.stream()
            .filter(chunk -> !withinRadius(chunk, centerChunkX, centerChunkZ))
            .sorted(Comparator
                .comparingLong((SanctuaryAtlasVisitedChunks.VisitedChunk chunk) -> distanceSquared(chunk, centerChunkX, centerChunkZ))
                .thenComparingInt(SanctuaryAtlasVisitedChunks.VisitedChunk::chunkX)
                .thenComparingInt(SanctuaryAtlasVisitedChunks.VisitedChunk::chunkZ))
            .toList();

        return new SanctuaryAtlasMapSession(
            mode,
            worldKey,
            dimension,
            centerChunkX,
            centerChunkZ,
            centerX,
            centerZ,
            centerY,
            worldMinY,
            biomeSource,
            knownChunks,
            memoryChunks,
            currentChunks.size()
        );
    }

    /**
     * True only when a singleplayer server exposes the level of the current dimension.
     */
    static boolean hasIntegratedBiomeSource(Minecraft client) {
        return integratedServerLevel(client) != null;
    }

    /**
     * Every loop checks its own cap, a phase change and the shared deadline, so a later phase runs
     * in the same tick only if the earlier one finished with time left. Once DONE, further calls
     * return at once.
     */
    void tick() {
        if (done() || failed()) {
            return;
        }

        long deadline = System.nanoTime() + LAZY_TICK_BUDGET_NS;
        if (phase == Phase.BIOMES) {
            for (int processed = 0; phase == Phase.BIOMES && processed < LAZY_BIOME_POINTS_PER_TICK && System.nanoTime() < deadline; processed++) {
                processNextBiomePoint();
            }
        }
        if (phase == Phase.KNOWN_CHUNKS) {
            for (int processed = 0; phase == Phase.KNOWN_CHUNKS && processed < LAZY_KNOWN_CHUNKS_PER_TICK && System.nanoTime() < deadline; processed++) {
                processNextKnownChunk();
            }
        }
        if (phase == Phase.MEMORY_CHUNKS) {
            for (int processed = 0; phase == Phase.MEMORY_CHUNKS && processed < LAZY_MEMORY_CHUNKS_PER_TICK && System.nanoTime() < deadline; processed++) {
                processNextMemoryChunk();
            }
        }
        if (phase == Phase.PREPARE) {
            processPrepareSlice(deadline);
        }
    }

    /**
     * Runs one step at a time with no deadline, and the prepare phase gets an unlimited one, so it
     * returns only after the whole build.
     */
    SanctuaryAtlasMapSnapshot runBlocking() {
        while (!done() && !failed()) {
            if (phase == Phase.BIOMES) {
                processNextBiomePoint();
            } else if (phase == Phase.KNOWN_CHUNKS) {
                processNextKnownChunk();
            } else if (phase == Phase.MEMORY_CHUNKS) {
                processNextMemoryChunk();
            } else if (phase == Phase.PREPARE) {
                processPrepareSlice(Long.MAX_VALUE);
            }
        }
        return snapshot;
    }

    boolean done() {
        return phase == Phase.DONE;
    }

    boolean failed() {
        return phase == Phase.FAILED;
    }

    SanctuaryAtlasMapSnapshot snapshot() {
        return snapshot;
    }

    int centerChunkX() {
        return centerChunkX;
    }

    int centerChunkZ() {
        return centerChunkZ;
    }

    /**
     * Counts one unit per biome offset (skipped ones included), per known chunk and per memory
     * chunk, plus one for prepare. With no seed, 3 known and 2 memory chunks, total is 6, and
     * entering PREPARE gives 5 + 1 = 6, which reads as 1.0.
     */
    float progress() {
        int total = Math.max(1, biomeTotal() + knownChunks.size() + memoryChunks.size() + 1);
        int completed = Math.min(biomeIndex, biomeTotal())
            + Math.min(knownIndex, knownChunks.size())
            + Math.min(memoryIndex, memoryChunks.size());
        if (phase == Phase.DONE) {
            return 1.0f;
        }
        if (phase == Phase.PREPARE) {
            completed += 1;
        }
        return Math.max(0.0f, Math.min(1.0f, completed / (float) total));
    }

    String phaseLabel() {
        return switch (phase) {
            case BIOMES -> "Biomes";
            case KNOWN_CHUNKS -> "Terrain";
            case MEMORY_CHUNKS -> "Cache";
            case PREPARE -> "GPU";
            case DONE -> "Ready";
            case FAILED -> "Error";
        };
    }

    /**
     * The error text comes first, then the missing-seed notice, then the load mode.
     */
    String statusLine() {
        if (this.error != null) {
            return this.error;
        }
        if (!this.biomeSource.available()) {
            return "Pas de seed: Atlas charge uniquement les chunks connus.";
        }
        if (this.mode == SanctuaryAtlasMapLoadMode.BRUTE) {
            return "Mode Brut: calcul complet en cours, Minecraft peut figer.";
        }
        return "Mode Lazy: construction par petites tranches.";
    }

    int biomeDone() {
        return Math.min(this.biomeIndex, biomeTotal());
    }

    /**
     * Zero without a source, which makes the biome phase end at its first step.
     */
    int biomeTotal() {
        return this.biomeSource.available() ? BIOME_OFFSETS.size() : 0;
    }

    int knownDone() {
        return Math.min(this.knownIndex, this.knownChunks.size());
    }

    int knownTotal() {
        return this.knownChunks.size();
    }

    int memoryDone() {
        return Math.min(this.memoryIndex, this.memoryChunks.size());
    }

    int memoryTotal() {
        return this.memoryChunks.size();
    }

    int preparedPointCount() {
        return this.points.size();
    }

    boolean seedBacked() {
        return this.biomeSource.seedBacked();
    }

    boolean usesFallbackBiomeLayer() {
        return !this.biomeSource.available();
    }

    /**
     * Advances one offset per call. A chunk that is recorded is skipped without a point; otherwise
     * a point goes at the chunk center plus half a block, at the player's Y. The check at entry
     * covers a total of 0.
     */
    private void processNextBiomePoint() {
        int total = biomeTotal();
        if (this.biomeIndex >= total) {
            this.phase = Phase.KNOWN_CHUNKS;
            return;
        }

        ChunkOffset offset = BIOME_OFFSETS.get(this.biomeIndex);
        int chunkX = this.centerChunkX + offset.dx();
        int chunkZ = this.centerChunkZ + offset.dz();
        if (this.knownPointChunkKeys.contains(chunkKey(chunkX, chunkZ))) {
            this.biomeIndex++;
            if (this.biomeIndex >= total) {
                this.phase = Phase.KNOWN_CHUNKS;
            }
            return;
        }
        // Example: chunk -3 gives -48 + 8 = -40, so the point sits at -39.5.
        int blockX = (chunkX << 4) + 8;
        int blockZ = (chunkZ << 4) + 8;
        int color = withAlpha(this.biomeSource.color(blockX, blockZ), BIOME_POINT_ALPHA);
        addPoint(new SanctuaryAtlasMapSnapshot.Point(
            blockX + 0.5f,
            blockZ + 0.5f,
            this.centerY,
            color,
            BIOME_POINT_RADIUS,
            false,
            false
        ));
        this.biomeIndex++;
        if (this.biomeIndex >= total) {
            this.phase = Phase.KNOWN_CHUNKS;
        }
    }

    /**
     * Every known chunk gets one summary point. Chunks with a block profile use their average
     * sample color and also get detail points if their whole grid fits the remaining budget; the
     * others use the memory color.
     */
    private void processNextKnownChunk() {
        if (this.knownIndex >= this.knownChunks.size()) {
            this.phase = Phase.MEMORY_CHUNKS;
            return;
        }

        SanctuaryAtlasVisitedChunks.VisitedChunk chunk = this.knownChunks.get(this.knownIndex++);
        if (!chunk.hasBlockProfile()) {
            addSummaryPoint(chunk, MEMORY_POINT_COLOR);
        } else {
            addSummaryPoint(chunk, averageColor(chunk, MEMORY_POINT_COLOR));
            if (shouldUseDetailedChunk(chunk)) {
                addDetailedChunk(chunk);
            }
        }

        if (this.knownIndex >= this.knownChunks.size()) {
            this.phase = Phase.MEMORY_CHUNKS;
        }
    }

    /**
     * Memory chunks outside the radius get only one point, flagged discovered but not priority,
     * with a smaller radius than summary points.
     */
    private void processNextMemoryChunk() {
        if (this.memoryIndex >= this.memoryChunks.size()) {
            this.phase = Phase.PREPARE;
            return;
        }

        SanctuaryAtlasVisitedChunks.VisitedChunk chunk = this.memoryChunks.get(this.memoryIndex++);
        int color = chunk.hasBlockProfile() ? averageColor(chunk, MEMORY_POINT_COLOR) : MEMORY_POINT_COLOR;
        float worldX = (chunk.chunkX() << 4) + 8.0f;
        float worldZ = (chunk.chunkZ() << 4) + 8.0f;
        addPoint(new SanctuaryAtlasMapSnapshot.Point(
            worldX,
            worldZ,
            chunk.surfaceY(),
            withAlpha(color, MEMORY_POINT_ALPHA),
            MEMORY_POINT_RADIUS,
            false,
            true
        ));
        if (this.memoryIndex >= this.memoryChunks.size()) {
            this.phase = Phase.PREPARE;
        }
    }

    /**
     * Compares the full grid size, not the number of non-transparent samples: profileSize 16 needs
     * 256 remaining even if many samples are later skipped.
     */
    private boolean shouldUseDetailedChunk(SanctuaryAtlasVisitedChunks.VisitedChunk chunk) {
        int pointCount = chunk.profileSize() * chunk.profileSize();
        return pointCount <= this.detailPointsRemaining;
    }

    /**
     * Samples are laid out with index / grid as X and index % grid as Z. Example with grid 4:
     * cells are 4 blocks wide, and index 6 gives sampleX 1, sampleZ 2, so offsets 6 and 10 within
     * the chunk. Only the shorter array's length is read.
     */
    private void addDetailedChunk(SanctuaryAtlasVisitedChunks.VisitedChunk chunk) {
        int grid = chunk.profileSize();
        int[] heights = chunk.heightSamples();
        int[] colors = chunk.colorSamples();
        int count = Math.min(heights.length, colors.length);
        for (int index = 0; index < count; index++) {
            int color = colors[index];
            // Transparent samples are skipped before the budget check, so they use up no budget.
            if (isTransparentSample(heights[index], color)) {
                continue;
            }
            if (this.detailPointsRemaining <= 0) {
                return;
            }

            int sampleX = index / grid;
            int sampleZ = index % grid;
            float cell = 16.0f / (float) grid;
            float worldX = (chunk.chunkX() << 4) + (sampleX + 0.5f) * cell;
            float worldZ = (chunk.chunkZ() << 4) + (sampleZ + 0.5f) * cell;
            addPoint(new SanctuaryAtlasMapSnapshot.Point(
                worldX,
                worldZ,
                heights[index],
                withAlpha(color, DETAIL_POINT_ALPHA),
                DETAIL_POINT_RADIUS,
                true,
                true
            ));
            this.detailPointsRemaining--;
        }
    }

    private void addSummaryPoint(SanctuaryAtlasVisitedChunks.VisitedChunk chunk, int color) {
        float worldX = (chunk.chunkX() << 4) + 8.0f;
        float worldZ = (chunk.chunkZ() << 4) + 8.0f;
        addPoint(new SanctuaryAtlasMapSnapshot.Point(
            worldX,
            worldZ,
            chunk.surfaceY(),
            withAlpha(color, SUMMARY_POINT_ALPHA),
            SUMMARY_POINT_RADIUS,
            false,
            true
        ));
    }

    /**
     * Drops points that Point reports as not visible. For kept points it widens the Y range and
     * the extent; a point at (1700, 20) with the center at (0, 0) raises the extent to 1700.
     */
    private void addPoint(SanctuaryAtlasMapSnapshot.Point point) {
        if (!point.visible()) {
            return;
        }
        this.points.add(point);
        this.minY = Math.min(this.minY, point.y());
        this.maxY = Math.max(this.maxY, point.y());
        float dx = point.worldX() - this.centerX;
        float dz = point.worldZ() - this.centerZ;
        this.maxPointEdgeDistance = Math.max(this.maxPointEdgeDistance, Math.max(Math.abs(dx), Math.abs(dz)));
    }

    /**
     * Creates the output list on the first call. When points is empty, the next check finishes the
     * snapshot in that same call.
     */
    private void processPrepareSlice(long deadline) {
        if (this.preparedPoints == null) {
            this.preparedPoints = new ArrayList<>();
            this.prepareIndex = 0;
        }

        for (int processed = 0; this.prepareIndex < this.points.size() && processed < PREPARE_POINTS_PER_TICK && System.nanoTime() < deadline; processed++) {
            processNextPreparedPoint();
        }

        if (this.prepareIndex >= this.points.size()) {
            finishSnapshot();
        }
    }

    /**
     * The fade falls linearly with Chebyshev distance relative to the extent. Example with extent
     * 1600 and a point 400 away: fade 0.75, so alpha 255 becomes 191 and a biome alpha of 56
     * becomes 42. The farthest point gets fade 0.
     */
    private void processNextPreparedPoint() {
        float fadeRadius = Math.max(1.0f, this.maxPointEdgeDistance);
        SanctuaryAtlasMapSnapshot.Point point = this.points.get(this.prepareIndex++);
        float dx = point.worldX() - this.centerX;
        float dz = point.worldZ() - this.centerZ;
        float distance = Math.max(Math.abs(dx), Math.abs(dz));
        float fade = Math.max(0.0f, Math.min(1.0f, 1.0f - distance / fadeRadius));
        int color = multiplyAlpha(point.color(), fade);
        // Points whose alpha reaches zero after the fade are left out of the snapshot.
        if ((color >>> 24) == 0) {
            return;
        }

        this.preparedPoints.add(new SanctuaryAtlasMapSnapshot.Point(
            point.worldX(),
            point.worldZ(),
            point.y(),
            color,
            point.radius(),
            point.priority(),
            point.discovered()
        ));
    }

    /**
     * Span is twice the extent plus 32, never below 32; an extent of 1600 gives 3232.
     */
    private void finishSnapshot() {
        List<SanctuaryAtlasMapSnapshot.Point> snapshotPoints = this.preparedPoints == null ? List.of() : this.preparedPoints;
        float span = Math.max(32.0f, this.maxPointEdgeDistance * 2.0f + 32.0f);
        this.snapshot = new SanctuaryAtlasMapSnapshot(
            this.worldKey,
            this.dimension,
            this.centerChunkX,
            this.centerChunkZ,
            this.centerX,
            this.centerZ,
            DETAIL_RADIUS_CHUNKS,
            this.minY,
            this.maxY,
            span,
            this.biomeSource.seedBacked(),
            !this.biomeSource.available(),
            this.knownChunkCount,
            snapshotPoints
        );
        this.phase = Phase.DONE;
    }

    /**
     * A sample counts as empty when it has no color or lies at or below the world's minimum Y.
     */
    private boolean isTransparentSample(int height, int color) {
        return color == 0 || height <= this.worldMinY;
    }

    /**
     * Averages RGB with integer division over samples whose alpha byte is nonzero, and returns an
     * opaque color. Red values 200 and 101 give 150. With no such samples it returns the fallback.
     */
    private static int averageColor(SanctuaryAtlasVisitedChunks.VisitedChunk chunk, int fallback) {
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
            red += (color >> 16) & 0xff;
            green += (color >> 8) & 0xff;
            blue += color & 0xff;
            count++;
        }
        if (count == 0) {
            return fallback;
        }
        return 0xff000000
            | (((int) (red / count)) << 16)
            | (((int) (green / count)) << 8)
            | ((int) (blue / count));
    }

    /**
     * Inclusive square test: a chunk offset of 100 is inside, 101 is outside.
     */
    private static boolean withinRadius(SanctuaryAtlasVisitedChunks.VisitedChunk chunk, int centerChunkX, int centerChunkZ) {
        return Math.abs(chunk.chunkX() - centerChunkX) <= DETAIL_RADIUS_CHUNKS
            && Math.abs(chunk.chunkZ() - centerChunkZ) <= DETAIL_RADIUS_CHUNKS;
    }

    private static Set<Long> knownChunkKeys(
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> knownChunks,
        List<SanctuaryAtlasVisitedChunks.VisitedChunk> memoryChunks
    ) {
        // Capacity is twice the entry count so the set rarely rehashes.
        HashSet<Long> keys = new HashSet<>((knownChunks.size() + memoryChunks.size()) * 2);
        for (SanctuaryAtlasVisitedChunks.VisitedChunk chunk : knownChunks) {
            keys.add(chunkKey(chunk.chunkX(), chunk.chunkZ()));
        }
        for (SanctuaryAtlasVisitedChunks.VisitedChunk chunk : memoryChunks) {
            keys.add(chunkKey(chunk.chunkX(), chunk.chunkZ()));
        }
        return keys;
    }

    /**
     * X goes in the high 32 bits and Z, masked as unsigned, in the low bits, so a negative Z
     * cannot sign-extend over X: (1, -1) gives 0x00000001FFFFFFFF.
     */
    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }

    /**
     * Works in long so large chunk offsets cannot overflow when squared.
     */
    private static long distanceSquared(SanctuaryAtlasVisitedChunks.VisitedChunk chunk, int centerChunkX, int centerChunkZ) {
        long dx = (long) chunk.chunkX() - centerChunkX;
        long dz = (long) chunk.chunkZ() - centerChunkZ;
        return dx * dx + dz * dz;
    }

    /**
     * Builds all (2r + 1)² offsets and sorts them by squared distance, then ring, then dx, then
     * dz. For r = 1 this gives (0,0), then (-1,0), (0,-1), (0,1), (1,0), then the corners. The
     * result is an unmodifiable copy.
     */
    private static List<ChunkOffset> sortedOffsets(int radius) {
        ArrayList<ChunkOffset> offsets = new ArrayList<>((radius * 2 + 1) * (radius * 2 + 1));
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
        return List.copyOf(offsets);
    }

    /**
     * Prefers the integrated server's real biomes, then the manual seed palette, and otherwise a
     * source that reports none.
     */
    private static BiomeColorSource createBiomeSource(Minecraft client, Long manualSeed, int centerY) {
        ServerLevel level = integratedServerLevel(client);
        if (level != null) {
            return new ServerBiomeColorSource(level, centerY);
        }
        if (manualSeed != null) {
            return new SeedPaletteBiomeColorSource(manualSeed);
        }
        return BiomeColorSource.none();
    }

    /**
     * Returns null when there is no level or singleplayer server, or when the level lookup throws.
     */
    private static ServerLevel integratedServerLevel(Minecraft client) {
        if (client.level == null) {
            return null;
        }
        IntegratedServer server = client.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        try {
            return server.getLevel(client.level.dimension());
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Replaces the alpha byte: 0.22 becomes 56, and the result is clamped to 0..255.
     */
    private static int withAlpha(int color, float alpha) {
        int alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        return (alphaByte << 24) | (color & 0x00ffffff);
    }

    /**
     * Scales the existing alpha byte instead of replacing it, which lets the fade stack on the
     * alpha set earlier.
     */
    private static int multiplyAlpha(int color, float multiplier) {
        int alpha = Math.max(0, Math.min(255, Math.round(((color >>> 24) & 0xff) * multiplier)));
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * Scales each channel, clamps at 255 and forces full opacity; with factor 0.92, red 200
     * becomes 184, and factors above 1 brighten.
     */
    private static int soften(int color, float factor) {
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        red = Math.min(255, Math.round(red * factor));
        green = Math.min(255, Math.round(green * factor));
        blue = Math.min(255, Math.round(blue * factor));
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Phases are declared in the order the session moves through them.
     */
    private enum Phase {
        BIOMES,
        KNOWN_CHUNKS,
        MEMORY_CHUNKS,
        PREPARE,
        DONE,
        FAILED
    }

    /**
     * available() decides whether biome points are built at all, seedBacked() is reported in the
     * snapshot, and color() gives an RGB color for a block column.
     */
    private abstract static class BiomeColorSource {
        /**
         * Reports no source; its color() is not reached by the biome phase, because biomeTotal()
         * is 0 when available() is false.
         */
        static BiomeColorSource none() {
            return new BiomeColorSource() {
                @Override
                boolean available() {
                    return false;
                }

                @Override
                boolean seedBacked() {
                    return false;
                }

                @Override
                int color(int blockX, int blockZ) {
                    return FALLBACK_BIOME_COLOR;
                }
            };
        }

        abstract boolean available();

        abstract boolean seedBacked();

        abstract int color(int blockX, int blockZ);
    }

    /**
     * Looks up the noise biome at quart coordinates from the block position and the player's Y,
     * then takes its grass color, made opaque and softened by 0.92. Any runtime exception gives
     * the fallback color.
     */
    private static final class ServerBiomeColorSource extends BiomeColorSource {
        private final ServerLevel level;
        private final int sampleY;

        private ServerBiomeColorSource(ServerLevel level, int sampleY) {
            this.level = level;
            this.sampleY = sampleY;
        }

        @Override
        boolean available() {
            return true;
        }

        @Override
        boolean seedBacked() {
            return true;
        }

        @Override
        int color(int blockX, int blockZ) {
            try {
                Biome biome = this.level
                    .getUncachedNoiseBiome(QuartPos.fromBlock(blockX), QuartPos.fromBlock(this.sampleY), QuartPos.fromBlock(blockZ))
                    .value();
                return soften(0xff000000 | (biome.getGrassColor(blockX, blockZ) & 0x00ffffff), 0.92f);
            } catch (RuntimeException exception) {
                return FALLBACK_BIOME_COLOR;
            }
        }
    }

    /**
     * Picks a palette color from a hash of the seed and block coordinates, so the same seed and
     * position always give the same color; no real biome is consulted.
     */
    private static final class SeedPaletteBiomeColorSource extends BiomeColorSource {
        private final long seed;

        private SeedPaletteBiomeColorSource(long seed) {
            this.seed = seed;
        }

        @Override
        boolean available() {
            return true;
        }

        @Override
        boolean seedBacked() {
            return true;
        }

        @Override
        int color(int blockX, int blockZ) {
            long mixed = mix64(this.seed ^ (blockX * 341873128712L) ^ (blockZ * 132897987541L));
            int color = SEED_PALETTE[Math.floorMod(mixed, SEED_PALETTE.length)];
            // Four hash bits give a shade from 0.84 up to 0.84 + 15/80 = 1.0275, so some points
            // come out slightly brighter.
            float shade = 0.84f + ((mixed >>> 12) & 0xf) / 80.0f;
            return soften(color, shade);
        }

        /**
         * Alternates shifts by 33 with XOR and two multiplications so that nearby coordinates give
         * unrelated results.
         */
        private static long mix64(long value) {
            value ^= value >>> 33;
            value *= -49064778989728563L;
            value ^= value >>> 33;
            value *= -4265267296055464877L;
            value ^= value >>> 33;
            return value;
        }
    }

    /**
     * Chunk offset from the session center, used only for the biome grid.
     */
    private record ChunkOffset(int dx, int dz) {
    }
}
