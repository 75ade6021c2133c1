/*
 * Recolors grass, foliage, water and lily pads in swamp-like biomes on the client, and gives birch
 * leaves one fixed color. Five resolvers test each biome with isSwamp and return either a swamp
 * color or the biome's own value. Four of them back the public tint sources, which ask the level
 * for a tint at a block position. The fifth, a black-or-white mask, is read by the fog code.
 * registerColorResolvers adds all five to Fabric's resolver registry.
 */
package fr.zalvilio.ambiance.client;

import net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public final class AmbianceBiomeTints {
    private static final int BIRCH_LEAVES_COLOR = 0xFFB7FF36;
    private static final int DEFAULT_GRASS_COLOR = 0xFF91BD59;
    private static final int DEFAULT_FOLIAGE_COLOR = 0xFF48B518;
    private static final int DEFAULT_WATER_COLOR = 0xFF3F76E4;
    private static final int DEFAULT_LILY_PAD_COLOR = 0xFF208030;

    private static final int SWAMP_LUSH_GRASS_COLOR = 0xFF8F7FCF;
    private static final int SWAMP_MURKY_GRASS_COLOR = 0xFF68609D;
    private static final int SWAMP_FOLIAGE_COLOR = 0xFF716EA6;
    private static final int SWAMP_WATER_COLOR = 0xFF4C47B8;
    /**
     * These are compared against a biome's water and grass colors after alpha is removed, so they
     * carry no alpha byte.
     */
    private static final int SWAMP_WATER = 0x617B64;
    private static final int MANGROVE_SWAMP_WATER = 0x3A7A6A;
    private static final int VANILLA_SWAMP_LUSH_GRASS = 0x4C763C;
    private static final int VANILLA_SWAMP_MURKY_GRASS = 0x6A7039;
    /**
     * Block coordinates are scaled by this before noise sampling, so a block at x = 1000 is
     * sampled at 22.5.
     */
    private static final double SWAMP_NOISE_SCALE = 0.0225D;
    private static final double SWAMP_LUSH_THRESHOLD = -0.1D;

    /**
     * Outside a swamp-like biome, each resolver falls back to the biome's own grass, foliage or
     * water color, or to the default lily pad color.
     */
    static final ColorResolver SWAMP_GRASS_RESOLVER = (biome, x, z) -> isSwamp(biome, x, z)
            ? swampGrassColor(x, z)
            : biome.getGrassColor(x, z);
    static final ColorResolver SWAMP_FOLIAGE_RESOLVER = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_FOLIAGE_COLOR
            : biome.getFoliageColor();
    static final ColorResolver SWAMP_WATER_RESOLVER = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_WATER_COLOR
            : biome.getWaterColor();
    static final ColorResolver SWAMP_LILY_PAD_RESOLVER = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_FOLIAGE_COLOR
            : DEFAULT_LILY_PAD_COLOR;
    /**
     * Opaque white inside swamp-like biomes and opaque black elsewhere, so the red channel of the
     * result reads 255 in a swamp and 0 outside.
     */
    static final ColorResolver SWAMP_MASK_RESOLVER = (biome, x, z) -> isSwamp(biome, x, z)
            ? 0xFFFFFFFF
            : 0xFF000000;

    public static final BlockTintSource BIRCH_LEAVES = constant(BIRCH_LEAVES_COLOR);
    public static final BlockTintSource GRASS = biomeTint(DEFAULT_GRASS_COLOR, SWAMP_GRASS_RESOLVER);
    public static final BlockTintSource FOLIAGE = biomeTint(DEFAULT_FOLIAGE_COLOR, SWAMP_FOLIAGE_RESOLVER);
    public static final BlockTintSource WATER = biomeTint(DEFAULT_WATER_COLOR, SWAMP_WATER_RESOLVER);
    public static final BlockTintSource LILY_PAD = biomeTint(DEFAULT_LILY_PAD_COLOR, SWAMP_LILY_PAD_RESOLVER);

    private AmbianceBiomeTints() {
    }

    /**
     * Registers each resolver only once, so repeated calls skip any resolver already in the
     * registry; this includes the mask that the fog sampling passes to getBlockTint.
     */
    public static void registerColorResolvers() {
        registerColorResolver(SWAMP_GRASS_RESOLVER);
        registerColorResolver(SWAMP_FOLIAGE_RESOLVER);
        registerColorResolver(SWAMP_WATER_RESOLVER);
        registerColorResolver(SWAMP_LILY_PAD_RESOLVER);
        registerColorResolver(SWAMP_MASK_RESOLVER);
    }

    private static BlockTintSource constant(int color) {
        return new BlockTintSource() {
            @Override
            public int color(BlockState state) {
                return color;
            }
        };
    }

    /**
     * Without a level the tint is the fixed fallback; in the world the level resolves it at pos
     * through the given resolver.
     */
    private static BlockTintSource biomeTint(int fallbackColor, ColorResolver resolver) {
        return new BlockTintSource() {
            @Override
            public int color(BlockState state) {
                return fallbackColor;
            }

            @Override
            public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                return level.getBlockTint(pos, resolver);
            }
        };
    }

    private static void registerColorResolver(ColorResolver resolver) {
        if (!ColorResolverRegistry.isRegistered(resolver)) {
            ColorResolverRegistry.register(resolver);
        }
    }

    /**
     * Mangrove-style water is rejected first, so such a biome never counts even if its grass
     * matches. Otherwise a biome counts when its water equals SWAMP_WATER or its grass at (x, z)
     * equals either vanilla swamp grass value.
     */
    private static boolean isSwamp(Biome biome, double x, double z) {
        int waterColor = biome.getWaterColor() & 0x00FFFFFF;

        if (waterColor == MANGROVE_SWAMP_WATER) {
            return false;
        }

        return waterColor == SWAMP_WATER
                || isVanillaSwampGrassColor(biome.getGrassColor(x, z));
    }

    private static boolean isVanillaSwampGrassColor(int color) {
        int rgb = color & 0x00FFFFFF;

        return rgb == VANILLA_SWAMP_LUSH_GRASS
                || rgb == VANILLA_SWAMP_MURKY_GRASS;
    }

    /**
     * Samples the shared biome info noise at scaled coordinates: values below -0.1 give the lush
     * color and all others the murky one, which forms patches across the swamp.
     */
    private static int swampGrassColor(double x, double z) {
        double swampNoise = Biome.BIOME_INFO_NOISE.getValue(x * SWAMP_NOISE_SCALE, z * SWAMP_NOISE_SCALE, false);
        return swampNoise < SWAMP_LUSH_THRESHOLD ? SWAMP_LUSH_GRASS_COLOR : SWAMP_MURKY_GRASS_COLOR;
    }
}
