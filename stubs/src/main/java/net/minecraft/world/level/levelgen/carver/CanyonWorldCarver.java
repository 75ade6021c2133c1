// Stand-in for Minecraft 26.1.2's CanyonWorldCarver: a ravine, a tall narrow cut that winds from its start chunk, made plainly (not the game's shape).
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class CanyonWorldCarver extends WorldCarver<CanyonCarverConfiguration> {
    public CanyonWorldCarver(Codec<CanyonCarverConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean isStartChunk(CanyonCarverConfiguration config, RandomSource random) {
        return random.nextFloat() <= config.probability();
    }

    /**
     * Walks the ravine from a random point of startChunk: about 112 blocks (times distance_factor) along a slowly
     * turning heading, its width swelling to thickness in the middle and yScale times that high, and cuts the
     * replaceable blocks of chunk inside it (lava below lava_level, air above).
     */
    @Override
    public boolean carve(WorldGenLevel level, CanyonCarverConfiguration config, ChunkPos chunk, ChunkPos startChunk,
            RandomSource random) {
        WorldGenerationContext heights = new WorldGenerationContext(level.getMinY(), level.getMaxY() - level.getMinY() + 1);
        // The replaceable text is read here as one block tag id with any '#' removed, where the
        // game's configuration holds a block set.
        TagKey<Block> replaceable = TagKey.create(Registries.BLOCK, Identifier.parse(config.replaceable().replace("#", "")));
        int lavaLevel = config.lavaLevel().resolveY(heights);
        double x = startChunk.getBlockX(random.nextInt(16));
        double y = config.y().sample(random, heights);
        double z = startChunk.getBlockZ(random.nextInt(16));
        float yaw = random.nextFloat() * Mth.TWO_PI;
        float pitch = (random.nextFloat() - 0.5F) / 4.0F;
        float thickness = (random.nextFloat() * 2.0F + random.nextFloat()) * config.thickness() / 3.0F * 2.0F + 1.0F;
        int length = (int) (112 * config.distanceFactor() * (1.0F - random.nextFloat() * 0.25F));
        boolean carved = false;
        for (int step = 0; step < length; step++) {
            double radius = 1.5 + Mth.sin((float) step * Mth.PI / length) * thickness;
            double height = radius * config.yScale();
            x += Mth.cos(yaw) * Mth.cos(pitch);
            y += Mth.sin(pitch);
            z += Mth.sin(yaw) * Mth.cos(pitch);
            pitch *= 0.7F;
            yaw += (random.nextFloat() - random.nextFloat()) * 0.1F;
            carved |= carveEllipsoid(level, chunk, x, y, z, radius, height, replaceable, lavaLevel);
        }
        return carved;
    }

    private static boolean carveEllipsoid(WorldGenLevel level, ChunkPos chunk, double x, double y, double z, double radius,
            double height, TagKey<Block> replaceable, int lavaLevel) {
        int minX = Math.max(Mth.floor(x - radius), chunk.getMinBlockX());
        int maxX = Math.min(Mth.floor(x + radius), chunk.getMaxBlockX());
        int minZ = Math.max(Mth.floor(z - radius), chunk.getMinBlockZ());
        int maxZ = Math.min(Mth.floor(z + radius), chunk.getMaxBlockZ());
        int minY = Math.max(Mth.floor(y - height), level.getMinY() + 1);
        int maxY = Math.min(Mth.floor(y + height), level.getMaxY());
        boolean carved = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int bx = minX; bx <= maxX; bx++) {
            for (int bz = minZ; bz <= maxZ; bz++) {
                for (int by = minY; by <= maxY; by++) {
                    double dx = (bx + 0.5 - x) / radius;
                    double dy = (by + 0.5 - y) / height;
                    double dz = (bz + 0.5 - z) / radius;
                    BlockState state = level.getBlockState(cursor.set(bx, by, bz));
                    if (dx * dx + dy * dy + dz * dz < 1.0 && state.is(replaceable)) {
                        // This stub picks only lava at or below lava_level and cave air above,
                        // written straight into the level; the game's carver also asks the aquifer
                        // above lava level and records each carved block in a carving mask.
                        level.setBlock(cursor, by <= lavaLevel ? Blocks.LAVA.defaultBlockState() : Blocks.CAVE_AIR.defaultBlockState(),
                                Block.UPDATE_CLIENTS);
                        carved = true;
                    }
                }
            }
        }
        return carved;
    }
}
