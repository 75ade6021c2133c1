/*
 * Queues each loaded chunk that has structure starts or references, then drains the queue at the
 * end of server ticks. For each chunk it finds valid cobble dungeon starts with a piece in that
 * chunk, records the chunk in per-level saved data and runs the start's placement again when too
 * little cobblestone is present. Two sets take part: an in-memory set of checked keys, cleared
 * when the server stops, and the saved BuiltChunks set, which lasts across runs. register must be
 * called before chunks load for any chunk to be queued.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Re-places Cobble Dungeon pieces in loaded chunks where a dungeon start has pieces in the chunk
 * but fewer than {@link #MATERIAL_CONFIRMATION_COUNT} cobblestone blocks are found inside them.
 * Each chunk is checked at most once per server run, and a chunk whose pieces were found or placed
 * is kept in the level's data, so no later run places them again over what players changed.
 */
public final class CobbleDungeonRetrofit {
    /**
     * A chunk counts as already built once this many cobblestone or mossy cobblestone blocks are
     * found inside the dungeon pieces.
     */
    private static final int MATERIAL_CONFIRMATION_COUNT = 8;
    /**
     * Each polled entry counts toward this limit, including entries skipped because their level or
     * chunk is missing.
     */
    private static final int MAX_REPAIRS_PER_TICK = 8;

    // Chunks already checked, keyed by dimension and packed chunk position.
    private static final Set<String> CHECKED_CHUNKS = ConcurrentHashMap.newKeySet();
    /**
     * The same chunk can be queued more than once if it loads again; CHECKED_CHUNKS stops the
     * repeats from being processed.
     */
    private static final ConcurrentLinkedQueue<PendingChunk> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();

    private CobbleDungeonRetrofit() {
    }

    /**
     * Each call adds the three handlers again, so calling it twice runs each of them twice.
     */
    public static void register() {
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newlyGenerated) -> {
            // Only a rough filter; the dungeon structure type is checked later in repairChunk.
            if (chunk.hasAnyStructureReferences() || !chunk.getAllStarts().isEmpty()) {
                PENDING_CHUNKS.add(new PendingChunk(level.dimension(), chunk.getPos()));
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(CobbleDungeonRetrofit::processPendingChunks);

        // Clearing on stop lets a later server in the same process check chunks again, while
        // BuiltChunks still prevents them from being repaired twice.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            CHECKED_CHUNKS.clear();
            PENDING_CHUNKS.clear();
        });
    }

    private static void processPendingChunks(MinecraftServer server) {
        for (int processed = 0; processed < MAX_REPAIRS_PER_TICK; processed++) {
            PendingChunk pending = PENDING_CHUNKS.poll();

            if (pending == null) {
                return;
            }

            ServerLevel level = server.getLevel(pending.dimension());

            if (level == null) {
                continue;
            }

            // getChunkNow does not load the chunk; an entry whose chunk is not loaded is dropped
            // and not queued again.
            LevelChunk chunk = level.getChunkSource().getChunkNow(pending.chunkPos().x(), pending.chunkPos().z());

            if (chunk == null) {
                continue;
            }

            repairChunk(level, chunk);
        }
    }

    private static void repairChunk(ServerLevel level, LevelChunk chunk) {
        ChunkPos chunkPos = chunk.getPos();
        // The dimension is part of the key because packed positions repeat across dimensions;
        // BuiltChunks is stored per level, so it uses the packed position alone.
        String checkKey = level.dimension().identifier() + ":" + chunkPos.pack();

        BuiltChunks built = level.getDataStorage().computeIfAbsent(BuiltChunks.TYPE);
        // The key is added before the saved set is checked, so every chunk that gets this far,
        // built or not, is skipped for the rest of the run.
        if (!CHECKED_CHUNKS.add(checkKey) || built.chunks.contains(chunkPos.pack())) {
            return;
        }

        // The box covers the chunk's full column from the level's minimum Y up to one below
        // getMaxY.
        BoundingBox chunkBox = new BoundingBox(
            chunkPos.getMinBlockX(), level.getMinY(), chunkPos.getMinBlockZ(),
            chunkPos.getMaxBlockX(), level.getMaxY() - 1, chunkPos.getMaxBlockZ()
        );

        for (StructureStart start : level.structureManager().startsForStructure(
            chunkPos,
            structure -> structure.type() == OnlyFunStructures.COBBLE_DUNGEON
        )) {
            // Skips invalid starts and starts with no piece in this chunk, then records the chunk
            // and skips starts that already have enough dungeon material here.
            if (!start.isValid() || !hasPieceInChunk(start, chunkBox)) {
                continue;
            }
            // The chunk is recorded before the material check, so both chunks found intact and
            // chunks that are repaired are never repaired again.
            built.chunks.add(chunkPos.pack());
            built.setDirty();
            if (containsDungeonMaterial(chunk, start, chunkBox)) {
                continue;
            }

            // Random seeded from the world seed and the chunk position.
            start.placeInChunk(
                level,
                level.structureManager(),
                level.getChunkSource().getGenerator(),
                RandomSource.create(level.getSeed() ^ chunkPos.pack()),
                chunkBox,
                chunkPos
            );
            // Marks the chunk as changed so the placed blocks are written to disk.
            chunk.markUnsaved();
            OnlyFunMod.LOGGER.info("[{}] Repaired empty Cobble Dungeon pieces in {} chunk {}.",
                "Only Fun", level.dimension().identifier(), chunkPos);
        }
    }

    /**
     * Checks whether any piece's bounding box overlaps the chunk column.
     */
    private static boolean hasPieceInChunk(StructureStart start, BoundingBox chunkBox) {
        return start.getPieces()
            .stream()
            .map(StructurePiece::getBoundingBox)
            .anyMatch(chunkBox::intersects);
    }

    /**
     * Counts dungeon blocks where each piece meets the chunk, adding across pieces; for example 3
     * blocks in a room and 5 in a corridor reach 8 and return true early.
     */
    private static boolean containsDungeonMaterial(LevelChunk chunk, StructureStart start, BoundingBox chunkBox) {
        int found = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (StructurePiece piece : start.getPieces()) {
            BoundingBox box = piece.getBoundingBox();

            if (!box.intersects(chunkBox)) {
                continue;
            }

            // Clamps the scan to the overlap of the piece box and the chunk box.
            int minX = Math.max(box.minX(), chunkBox.minX());
            int maxX = Math.min(box.maxX(), chunkBox.maxX());
            int minY = Math.max(box.minY(), chunkBox.minY());
            int maxY = Math.min(box.maxY(), chunkBox.maxY());
            int minZ = Math.max(box.minZ(), chunkBox.minZ());
            int maxZ = Math.min(box.maxZ(), chunkBox.maxZ());

            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (int x = minX; x <= maxX; x++) {
                        cursor.set(x, y, z);
                        Block block = chunk.getBlockState(cursor).getBlock();

                        if (block == Blocks.COBBLESTONE || block == Blocks.MOSSY_COBBLESTONE) {
                            found++;

                            if (found >= MATERIAL_CONFIRMATION_COUNT) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    private record PendingChunk(ResourceKey<Level> dimension, ChunkPos chunkPos) {
    }

    /** The packed positions of the level's chunks whose dungeon pieces were found or placed. */
    private static final class BuiltChunks extends SavedData {
        /**
         * Saves the set as a list of longs under "chunks". A missing field reads back as an empty
         * list, and the getter copies the set into a list.
         */
        private static final Codec<BuiltChunks> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.listOf().optionalFieldOf("chunks", List.of()).forGetter(data -> List.copyOf(data.chunks))
        ).apply(instance, BuiltChunks::new));
        /**
         * The saved data is looked up by this id in each level's data storage.
         */
        private static final SavedDataType<BuiltChunks> TYPE = new SavedDataType<>(
            OnlyFunMod.id("cobble_dungeon_chunks"), BuiltChunks::new, CODEC, null);

        private final Set<Long> chunks;

        private BuiltChunks() {
            this(List.of());
        }

        private BuiltChunks(List<Long> chunks) {
            // Copies into a HashSet so repairChunk can add to it whatever list was passed in.
            this.chunks = new HashSet<>(chunks);
        }
    }
}
