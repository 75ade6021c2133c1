/*
 * Turns deep stone in one chunk column into deepslate, tuff and the odd deepslate diamond ore,
 * based on how far each block sits from air, and only in the sanctuary generator. place first
 * snapshots every block from y 0 to 383, marking air as 0 and everything else as the cap.
 * computeMatterDepths then rewrites those marks in place into capped distances to the nearest air
 * or chunk face. A second sweep hands each stone block's distance to replacementFor, which blends
 * it with two noise fields into a pressure value and picks a block or null. All depths come from
 * the snapshot, so the order of the writes does not change the result.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class MatterDepthMaterializationFeature extends Feature<NoneFeatureConfiguration> {
    private static final int MIN_Y = 0;
    private static final int MAX_Y = 383;
    private static final int HEIGHT = MAX_Y - MIN_Y + 1;
    private static final int CHUNK_WIDTH = 16;
    private static final int CHUNK_VOLUME = CHUNK_WIDTH * HEIGHT * CHUNK_WIDTH;
    /**
     * Starting value for solid cells and the cap on stored depth; the passes can only lower it, so
     * any block 18 or more steps from air reads as 18.
     */
    private static final int MAX_MATTER_DEPTH = 18;

    public MatterDepthMaterializationFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!SanctuaryWorldgenChecks.isSanctuaryGenerator(context)) {
            return false;
        }

        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Clearing the low four bits snaps to the chunk's minimum corner, also for negative
        // coordinates: x 37 gives 32 and x -5 gives -16.
        int chunkStartX = origin.getX() & ~0xF;
        int chunkStartZ = origin.getZ() & ~0xF;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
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
                    // Only plain stone is replaced; other solid blocks still count as matter for
                    // depth but stay as they are.
                    if (current.getBlock() != Blocks.STONE) {
                        continue;
                    }

                    BlockState replacement = replacementFor(x, y, z, matterDepths[index]);
                    if (replacement == null || replacement.getBlock() == current.getBlock()) {
                        continue;
                    }

                    mutable.set(x, y, z);
                    level.setBlock(mutable, replacement, Block.UPDATE_CLIENTS);
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Two-pass distance transform over the flat array. The forward pass takes each cell's minimum
     * over its lower x, z and y neighbours plus one, and the backward pass does the same from the
     * upper side. A solid cell ends at its step count along axis moves to the nearest air, capped
     * at 18. Chunk faces act as if air lay just outside, so any solid cell on the outer layer
     * becomes 1. With air at y 10 and the side faces far enough away, y 9 gets 1, y 8 gets 2 and y
     * 7 gets 3.
     */
    private static void computeMatterDepths(int[] matterDepths) {
        for (int y = 0; y < HEIGHT; y++) {
            for (int z = 0; z < CHUNK_WIDTH; z++) {
                for (int x = 0; x < CHUNK_WIDTH; x++) {
                    int index = index(x, y, z);
                    if (matterDepths[index] == 0) {
                        continue;
                    }

                    int depth = matterDepths[index];
                    // Forward-edge cells are set straight to 1, which also keeps the minus-one
                    // reads below inside the array.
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

        for (int y = HEIGHT - 1; y >= 0; y--) {
            for (int z = CHUNK_WIDTH - 1; z >= 0; z--) {
                for (int x = CHUNK_WIDTH - 1; x >= 0; x--) {
                    int index = index(x, y, z);
                    if (matterDepths[index] == 0) {
                        continue;
                    }

                    int depth = matterDepths[index];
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
     * x varies fastest, then z, then y: (y × 16 + z) × 16 + x, so x 3, y 2, z 5 sits at (2 × 16 +
     * 5) × 16 + 3 = 595.
     */
    private static int index(int x, int y, int z) {
        return (y * CHUNK_WIDTH + z) * CHUNK_WIDTH + x;
    }

    /**
     * Depths up to 4 always keep stone. Both noise values lie between -1 and 1, so pressureDepth
     * strays at most 6.0 from the depth. Depth 7 with compression 0.5 and seam 0.2 gives 7 + 2.1 +
     * 0.36 = 9.46; if the diamond test fails, it falls in the 6.6 band, where 0.5 + 0.09 = 0.59 >
     * -0.12 yields deepslate.
     */
    private static BlockState replacementFor(int x, int y, int z, int matterDepth) {
        if (matterDepth <= 4) {
            return null;
        }

        double compressionNoise = smoothNoise3d(x * 0.070 + 9.0, y * 0.045 - 13.0, z * 0.070 + 31.0);
        double seamNoise = smoothNoise3d(x * 0.145 - 41.0, y * 0.115 + 3.0, z * 0.145 + 17.0);
        double pressureDepth = matterDepth + compressionNoise * 4.2 + seamNoise * 1.8;

        // Diamonds are allowed only when pressure and a vein signal agree.
        if (pressureDepth >= 8.8 && isDiamondPocket(x, y, z, pressureDepth)) {
            return Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState();
        }

        if (pressureDepth >= 9.8) {
            if (seamNoise < -0.74 && hash01(x, y, z, 19) < 0.24) {
                return Blocks.TUFF.defaultBlockState();
            }
            return Blocks.DEEPSLATE.defaultBlockState();
        }

        // Between 6.6 and 9.8: deepslate where compression plus the damped seam is above -0.12,
        // otherwise tuff, or stone where the seam is -0.58 or lower.
        if (pressureDepth >= 6.6) {
            if (compressionNoise + seamNoise * 0.45 > -0.12) {
                return Blocks.DEEPSLATE.defaultBlockState();
            }
            if (seamNoise > -0.58) {
                return Blocks.TUFF.defaultBlockState();
            }
            return null;
        }

        // Between 4.8 and 6.6, only a seam above 0.18 turns stone into tuff.
        if (pressureDepth >= 4.8 && seamNoise > 0.18) {
            return Blocks.TUFF.defaultBlockState();
        }

        return null;
    }

    /**
     * Pressure maps 8.8 to 0 and 14.2 or more to 1. This lowers the vein threshold from 0.48 to
     * 0.40 and raises the gate from 0.16 to 0.225. At pressureDepth 11.5, pressure is 0.5, the
     * threshold is 0.44 and the gate is 0.1925, so about 19% of blocks past the vein test become
     * ore.
     */
    private static boolean isDiamondPocket(int x, int y, int z, double pressureDepth) {
        double pressure = clamp((pressureDepth - 8.8) / 5.4, 0.0, 1.0);
        double coarseVein = smoothNoise3d(x * 0.118 + 71.0, y * 0.126 - 23.0, z * 0.118 + 5.0);
        double breakupVein = smoothNoise3d(x * 0.255 - 11.0, y * 0.21 + 37.0, z * 0.255 - 29.0);
        double vein = coarseVein + breakupVein * 0.38;
        double threshold = 0.48 - pressure * 0.08;
        double pocketGate = 0.16 + pressure * 0.065;
        if (vein <= threshold) {
            return false;
        }

        return hash01(x, y, z, 73) < pocketGate;
    }

    /**
     * Value noise: hash values at the eight lattice corners are blended along x, then y, then z
     * with smoothstep weights. No seed enters, so the pattern depends only on coordinates and the
     * offsets passed in.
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
        return value * value * (3.0 - 2.0 * value);
    }

    private static double lerp(double first, double second, double delta) {
        return first + (second - first) * delta;
    }

    private static double hashToNoise(int x, int y, int z) {
        return hash01(x, y, z, 0) * 2.0 - 1.0;
    }

    /**
     * Folds the coordinates (widened to long) and the salt into one value with multiply-xor steps,
     * then scrambles it with shift-and-multiply rounds. The top 53 bits times 2^-53 give a double
     * in [0, 1).
     */
    private static double hash01(int x, int y, int z, int salt) {
        long value = 0x9E3779B97F4A7C15L;
        value ^= x * 0xBF58476D1CE4E5B9L;
        value ^= y * 0x94D049BB133111EBL;
        value ^= z * 0xD6E8FEB86659FD93L;
        value ^= salt * 0x9E3779B185EBCA87L;
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return (value >>> 11) * (1.0 / (1L << 53));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
