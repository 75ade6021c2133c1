/*
 * Rewrites stone deep inside solid ground into deepslate, tuff and deepslate diamond ore, one
 * chunk per placement, and only under the sanctuary noise generator. place copies the chunk's
 * blocks from Y 0 to 255 into flat arrays. computeMatterDepths then turns the air/solid mask into
 * a capped count of steps to the nearest air or chunk edge. replacementFor picks a block for each
 * stone from that depth plus two value-noise fields. All variation comes from hash01 over block
 * coordinates and fixed salts, not from the world seed or the context's random source, so a given
 * position always gets the same result.
 */
package fr.zalvilio.sanctuary.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MatterDepthMaterializationFeature extends Feature<NoneFeatureConfiguration> {

    private static final int MIN_Y = 0;
    private static final int MAX_Y = 255;
    private static final int HEIGHT = MAX_Y - MIN_Y + 1;
    private static final int CHUNK_WIDTH = 16;
    private static final int CHUNK_AREA = CHUNK_WIDTH * CHUNK_WIDTH;
    /**
     * Holds 16 × 16 × 256 = 65,536 cells, which is the length of both per-chunk arrays.
     */
    private static final int CHUNK_VOLUME = CHUNK_AREA * HEIGHT;
    /**
     * Starting value for every solid cell and the cap on computed depth, so stone 18 or more steps
     * from air or an edge is treated the same.
     */
    private static final int MAX_MATTER_DEPTH = 18;

    public MatterDepthMaterializationFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // Returns false before reading any block when the chunk generator does not use the
        // sanctuary noise settings.
        if (!SanctuaryWorldgenChecks.isSanctuaryGenerator(context)) {
            return false;
        }

        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Clearing the low four bits snaps to the chunk's corner, and this also works for negative
        // coordinates, e.g. -5 & -16 = -16.
        int chunkStartX = origin.getX() & -CHUNK_WIDTH;
        int chunkStartZ = origin.getZ() & -CHUNK_WIDTH;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // The snapshot is taken before any write, so depths and the stone test see the original
        // terrain and not blocks replaced earlier in the same pass.
        BlockState[] states = new BlockState[CHUNK_VOLUME];
        int[] matterDepths = new int[CHUNK_VOLUME];
        boolean changed = false;

        for (int localX = 0; localX < CHUNK_WIDTH; localX++) {
            int x = chunkStartX + localX;
            for (int localZ = 0; localZ < CHUNK_WIDTH; localZ++) {
                int z = chunkStartZ + localZ;
                for (int y = MIN_Y; y <= MAX_Y; y++) {
                    mutable.set(x, y, z);
                    int index = index(localX, y - MIN_Y, localZ);
                    BlockState state = level.getBlockState(mutable);
                    states[index] = state;
                    // Air seeds distance 0, while every other block, fluids and ores included,
                    // counts as solid and starts at the cap for the transform to lower.
                    matterDepths[index] = state.isAir() ? 0 : MAX_MATTER_DEPTH;
                }
            }
        }

        computeMatterDepths(matterDepths);

        for (int localX = 0; localX < CHUNK_WIDTH; localX++) {
            int x = chunkStartX + localX;
            for (int localZ = 0; localZ < CHUNK_WIDTH; localZ++) {
                int z = chunkStartZ + localZ;
                for (int y = MIN_Y; y <= MAX_Y; y++) {
                    int index = index(localX, y - MIN_Y, localZ);
                    BlockState current = states[index];
                    // Only plain stone is replaced, so deepslate, ores and other blocks already
                    // present keep their state.
                    if (current.getBlock() != Blocks.STONE) {
                        continue;
                    }

                    BlockState replacement = replacementFor(x, y, z, matterDepths[index]);
                    // A null replacement means the stone stays, and comparing blocks skips writes
                    // that would change nothing.
                    if (replacement != null && replacement.getBlock() != current.getBlock()) {
                        mutable.set(x, y, z);
                        // UPDATE_CLIENTS sends the change to clients without triggering neighbour
                        // updates.
                        level.setBlock(mutable, replacement, Block.UPDATE_CLIENTS);
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    // Two-pass distance transform: each solid block gets its distance to air or the chunk border, capped.
    private static void computeMatterDepths(int[] matterDepths) {
        // The forward pass runs in storage order and pulls distances from the -x, -z and -y
        // neighbours, which are all finished earlier in this loop.
        for (int y = 0; y < HEIGHT; y++) {
            for (int z = 0; z < CHUNK_WIDTH; z++) {
                for (int x = 0; x < CHUNK_WIDTH; x++) {
                    int index = index(x, y, z);
                    if (matterDepths[index] == 0) {
                        continue;
                    }

                    int depth = matterDepths[index];
                    // Cells on the low chunk faces and on the bottom layer are pinned at 1, so a
                    // depth never counts matter outside this chunk or below Y 0.
                    if (x == 0 || z == 0 || y == 0) {
                        depth = 1;
                    } else {
                        depth = Math.min(depth, matterDepths[index(x - 1, y, z)] + 1);
                        depth = Math.min(depth, matterDepths[index(x, y, z - 1)] + 1);
                        depth = Math.min(depth, matterDepths[index(x, y - 1, z)] + 1);
                    }

                    matterDepths[index] = Math.min(depth, MAX_MATTER_DEPTH);
                }
            }
        }

        // The backward pass spreads distances from +x, +z and +y. For example, interior stone with
        // air three blocks straight above and nothing nearer ends at 3.
        for (int y = HEIGHT - 1; y >= 0; y--) {
            for (int z = CHUNK_WIDTH - 1; z >= 0; z--) {
                for (int x = CHUNK_WIDTH - 1; x >= 0; x--) {
                    int index = index(x, y, z);
                    if (matterDepths[index] == 0) {
                        continue;
                    }

                    int depth = matterDepths[index];
                    // The top layer and the high chunk faces also count as one step from outside,
                    // and Math.min keeps any smaller value from the first pass.
                    if (x == CHUNK_WIDTH - 1 || z == CHUNK_WIDTH - 1 || y == HEIGHT - 1) {
                        depth = Math.min(depth, 1);
                    } else {
                        depth = Math.min(depth, matterDepths[index(x + 1, y, z)] + 1);
                        depth = Math.min(depth, matterDepths[index(x, y, z + 1)] + 1);
                        depth = Math.min(depth, matterDepths[index(x, y + 1, z)] + 1);
                    }

                    matterDepths[index] = Math.min(depth, MAX_MATTER_DEPTH);
                }
            }
        }
    }

    /**
     * The layout is Y-major with x varying fastest, so (3, 10, 5) maps to (10 × 16 + 5) × 16 + 3 =
     * 2643; y must already be relative to MIN_Y.
     */
    private static int index(int x, int y, int z) {
        return (y * CHUNK_WIDTH + z) * CHUNK_WIDTH + x;
    }

    private static BlockState replacementFor(int x, int y, int z, int matterDepth) {
        // Stone within four steps of air or a chunk edge is never replaced.
        if (matterDepth <= 4) {
            return null;
        }

        double compressionNoise = smoothNoise3d(x * 0.070 + 9.0, y * 0.045 - 13.0, z * 0.070 + 31.0);
        double seamNoise = smoothNoise3d(x * 0.145 - 41.0, y * 0.115 + 3.0, z * 0.145 + 17.0);
        // Both noises lie in [-1, 1], so pressureDepth stays within 6 of matterDepth. For example,
        // depth 8 with compression 0.3 and seam -0.2 gives 8 + 1.26 - 0.36 = 8.9.
        double pressureDepth = matterDepth + compressionNoise * 4.2 + seamNoise * 1.8;

        // The diamond test runs first so ore can sit inside deepslate zones, and failing it falls
        // through to the ordinary layers.
        if (pressureDepth >= 8.8 && isDiamondPocket(x, y, z, pressureDepth)) {
            return Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState();
        }

        if (pressureDepth >= 9.8) {
            if (seamNoise < -0.74 && hash01(x, y, z, 19) < 0.24) {
                return Blocks.TUFF.defaultBlockState();
            }
            return Blocks.DEEPSLATE.defaultBlockState();
        }

        // Continuing the example, if the diamond test fails then 8.9 misses the 9.8 cut but passes
        // 6.6, and 0.3 + (-0.2 × 0.45) = 0.21 > -0.12 selects deepslate.
        if (pressureDepth >= 6.6) {
            if (compressionNoise + seamNoise * 0.45 > -0.12) {
                return Blocks.DEEPSLATE.defaultBlockState();
            }
            if (seamNoise > -0.58) {
                return Blocks.TUFF.defaultBlockState();
            }
            return null;
        }

        if (pressureDepth >= 4.8 && seamNoise > 0.18) {
            return Blocks.TUFF.defaultBlockState();
        }

        return null;
    }

    private static boolean isDiamondPocket(int x, int y, int z, double pressureDepth) {
        // Maps pressureDepth 8.8 to 14.2 onto 0 to 1, so deeper points face a lower noise
        // threshold (0.48 down to 0.40) and a higher keep chance (0.16 up to 0.225). For example,
        // 11.5 gives pressure 0.5, threshold 0.44 and chance 0.1925.
        double pressure = clamp((pressureDepth - 8.8) / 5.4, 0.0, 1.0);
        double oreNoise = smoothNoise3d(x * 0.118 + 71.0, y * 0.126 - 23.0, z * 0.118 + 5.0)
                + smoothNoise3d(x * 0.255 - 11.0, y * 0.210 + 37.0, z * 0.255 - 29.0) * 0.38;
        double threshold = 0.48 - pressure * 0.08;
        double thinning = 0.16 + pressure * 0.065;

        // The noise shapes the pocket outlines and the salted hash thins the blocks inside them,
        // so pockets come out as scattered ore.
        return oreNoise > threshold && hash01(x, y, z, 73) < thinning;
    }

    /**
     * Value noise that hashes the eight integer corners around the point to values in [-1, 1) and
     * blends them trilinearly, so the result stays in that range.
     */
    private static double smoothNoise3d(double x, double y, double z) {
        int floorX = (int) Math.floor(x);
        int floorY = (int) Math.floor(y);
        int floorZ = (int) Math.floor(z);
        double localX = x - floorX;
        double localY = y - floorY;
        double localZ = z - floorZ;

        double fadeX = smoothStep(localX);
        double fadeY = smoothStep(localY);
        double fadeZ = smoothStep(localZ);

        double x00 = lerp(hashToNoise(floorX, floorY, floorZ), hashToNoise(floorX + 1, floorY, floorZ), fadeX);
        double x10 = lerp(hashToNoise(floorX, floorY + 1, floorZ), hashToNoise(floorX + 1, floorY + 1, floorZ), fadeX);
        double x01 = lerp(hashToNoise(floorX, floorY, floorZ + 1), hashToNoise(floorX + 1, floorY, floorZ + 1), fadeX);
        double x11 = lerp(hashToNoise(floorX, floorY + 1, floorZ + 1), hashToNoise(floorX + 1, floorY + 1, floorZ + 1), fadeX);
        double y0 = lerp(x00, x10, fadeY);
        double y1 = lerp(x01, x11, fadeY);
        return lerp(y0, y1, fadeZ);
    }

    private static double smoothStep(double value) {
        // The cubic 3t² - 2t³ maps 0 to 0 and 1 to 1 with zero slope at both ends, so neighbouring
        // cells meet without creases.
        return value * value * (3.0 - 2.0 * value);
    }

    private static double lerp(double first, double second, double delta) {
        return first + (second - first) * delta;
    }

    private static double hashToNoise(int x, int y, int z) {
        return hash01(x, y, z, 0) * 2.0 - 1.0;
    }

    private static double hash01(int x, int y, int z, int salt) {
        // Mixes each coordinate and the salt in with fixed 64-bit multipliers, then scrambles with
        // xor-shifts and multiplies; all arithmetic wraps on overflow.
        long value = 0x9E3779B97F4A7C15L;
        value ^= x * 0xBF58476D1CE4E5B9L;
        value ^= y * 0x94D049BB133111EBL;
        value ^= z * -2960836687051489901L;
        value ^= salt * -7046029288634856825L;
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        value ^= value >>> 31;
        // Keeps the top 53 bits of the mixed value and scales them into [0, 1).
        return (value >>> 11) * 1.1102230246251565E-16;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
