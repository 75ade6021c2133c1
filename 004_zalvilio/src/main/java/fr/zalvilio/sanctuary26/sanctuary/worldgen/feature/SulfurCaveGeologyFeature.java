/*
 * Rewrites ore-replaceable stone and deepslate inside the sulfur_caves biome into cinnabar and
 * sulfur patches, across the level's full height in one chunk column. place visits every block,
 * checking its state and then its biome, and asks replacementFor. That method reads two smooth
 * noise fields keyed by the world seed, plus a per-block hash that roughens their edges. No
 * generator check is made, so the biome test alone decides where it acts, and worlds with
 * different seeds get different patches.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import com.mojang.serialization.Codec;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class SulfurCaveGeologyFeature extends Feature<NoneFeatureConfiguration> {
    private static final ResourceKey<Biome> SULFUR_CAVES = ResourceKey.create(
            Registries.BIOME,
            SanctuaryMod.id("sulfur_caves")
    );
    private static final int CHUNK_WIDTH = 16;
    /**
     * Both thresholds compare noise between -1 and 1 plus a small jitter, so only the upper part
     * of each field becomes ore.
     */
    private static final double CINNABAR_THRESHOLD = 0.72;
    private static final double SULFUR_THRESHOLD = 0.58;

    public SulfurCaveGeologyFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        int chunkStartX = context.origin().getX() & ~0xF;
        int chunkStartZ = context.origin().getZ() & ~0xF;
        int minY = level.getMinY();
        // Exclusive bound: minY plus height is one past the top block.
        int maxY = minY + level.getHeight();
        long seed = level.getSeed();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean changed = false;

        for (int localX = 0; localX < CHUNK_WIDTH; localX++) {
            int x = chunkStartX + localX;
            for (int localZ = 0; localZ < CHUNK_WIDTH; localZ++) {
                int z = chunkStartZ + localZ;
                for (int y = minY; y < maxY; y++) {
                    cursor.set(x, y, z);
                    BlockState current = level.getBlockState(cursor);
                    // The state test comes first, so the biome is looked up only for rock blocks.
                    if (!isReplaceableRock(current) || !level.getBiome(cursor).is(SULFUR_CAVES)) {
                        continue;
                    }

                    BlockState replacement = replacementFor(seed, x, y, z);
                    if (replacement != null) {
                        level.setBlock(cursor, replacement, 2);
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    private static boolean isReplaceableRock(BlockState state) {
        return state.is(BlockTags.STONE_ORE_REPLACEABLES) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES);
    }

    /**
     * Cinnabar is tested first and wins where both fields pass. The same breakup value jitters
     * both tests. With cinnabar noise at 0.60, the block turns only when breakup exceeds (0.72 -
     * 0.60) / 0.20 = 0.6. With sulfur at 0.50 instead, breakup must exceed (0.58 - 0.50) / 0.16 =
     * 0.5.
     */
    private static BlockState replacementFor(long seed, int x, int y, int z) {
        // Xoring the seed with two different constants gives the two fields separate lattices.
        double sulfur = smoothNoise3d(seed ^ 0x53A9F11EL, x * 0.115, y * 0.145, z * 0.115);
        double cinnabar = smoothNoise3d(seed ^ 0xC1AA8A4L, x * 0.095 + 37.0, y * 0.120 - 19.0, z * 0.095 + 11.0);
        double breakup = hashToNoise(seed, x, y, z);

        if (cinnabar + breakup * 0.20 > CINNABAR_THRESHOLD) {
            return Blocks.CINNABAR.defaultBlockState();
        }

        if (sulfur + breakup * 0.16 > SULFUR_THRESHOLD) {
            return Blocks.SULFUR.defaultBlockState();
        }

        return null;
    }

    /**
     * Seed-keyed lattice values at the eight surrounding corners are blended with smoothstep
     * weights along x, y and z, giving a result between -1 and 1 that changes smoothly across
     * cells.
     */
    private static double smoothNoise3d(long seed, double x, double y, double z) {
        int floorX = (int) Math.floor(x);
        int floorY = (int) Math.floor(y);
        int floorZ = (int) Math.floor(z);
        double fadeX = smoothStep(x - floorX);
        double fadeY = smoothStep(y - floorY);
        double fadeZ = smoothStep(z - floorZ);

        double x00 = lerp(hashToNoise(seed, floorX, floorY, floorZ), hashToNoise(seed, floorX + 1, floorY, floorZ), fadeX);
        double x10 = lerp(hashToNoise(seed, floorX, floorY + 1, floorZ), hashToNoise(seed, floorX + 1, floorY + 1, floorZ), fadeX);
        double x01 = lerp(hashToNoise(seed, floorX, floorY, floorZ + 1), hashToNoise(seed, floorX + 1, floorY, floorZ + 1), fadeX);
        double x11 = lerp(hashToNoise(seed, floorX, floorY + 1, floorZ + 1), hashToNoise(seed, floorX + 1, floorY + 1, floorZ + 1), fadeX);
        return lerp(lerp(x00, x10, fadeY), lerp(x01, x11, fadeY), fadeZ);
    }

    private static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }

    private static double lerp(double first, double second, double delta) {
        return first + (second - first) * delta;
    }

    /**
     * Mixes the seed and the coordinates, widened to long, through xor-multiply steps and shift
     * rounds. The top 53 bits scaled by 2^-53 give [0, 1), which times 2 minus 1 becomes [-1, 1).
     */
    private static double hashToNoise(long seed, int x, int y, int z) {
        long value = seed ^ 0x9E3779B97F4A7C15L;
        value ^= x * 0xBF58476D1CE4E5B9L;
        value ^= y * 0x94D049BB133111EBL;
        value ^= z * 0xD6E8FEB86659FD93L;
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return ((value >>> 11) * (1.0 / (1L << 53))) * 2.0 - 1.0;
    }
}
