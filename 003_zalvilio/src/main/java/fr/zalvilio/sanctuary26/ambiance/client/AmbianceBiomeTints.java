/*
 * Supplies block tint sources that give birch leaves a fixed colour and recolour grass, foliage,
 * water and lily pads in swamp-like biomes. A biome counts as swamp when its water or grass colour
 * equals one of the listed vanilla swamp values; mangrove water rules it out. Outside swamps the
 * resolvers return the biome's own colours, except lily pads, which keep a constant default. The
 * four resolvers are registered through registerColorResolvers, and the biome tint sources hand
 * them to the level's getBlockTint for in-world colours.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public final class AmbianceBiomeTints {
    /**
     * These colours are ARGB with a full alpha byte, while the VANILLA_ constants below are bare
     * RGB.
     */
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
     * These are compared only with the low 24 bits of biome colours, so they carry no alpha byte.
     */
    private static final int VANILLA_SWAMP_WATER = 0x617B64;
    private static final int VANILLA_MANGROVE_WATER = 0x3A7A6A;
    private static final int VANILLA_SWAMP_LUSH_GRASS = 0x4C763C;
    private static final int VANILLA_SWAMP_MURKY_GRASS = 0x6A7039;

    /**
     * Coordinates are scaled before noise sampling; for example, x = 400 samples at 9.0, so the
     * lush and murky patches span many blocks. Noise below -0.1 gives the lush colour.
     */
    private static final double SWAMP_NOISE_SCALE = 0.0225D;
    private static final double SWAMP_LUSH_THRESHOLD = -0.1D;

    /**
     * Outside swamps this keeps the biome's own position-dependent grass colour.
     */
    private static final ColorResolver SWAMP_GRASS = (biome, x, z) -> isSwamp(biome, x, z)
            ? swampGrassColor(x, z)
            : biome.getGrassColor(x, z);
    private static final ColorResolver SWAMP_FOLIAGE = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_FOLIAGE_COLOR
            : biome.getFoliageColor();
    private static final ColorResolver SWAMP_WATER = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_WATER_COLOR
            : biome.getWaterColor();
    /**
     * In swamps, lily pads share the swamp foliage colour. Elsewhere they use a constant rather
     * than a biome colour.
     */
    private static final ColorResolver SWAMP_LILY = (biome, x, z) -> isSwamp(biome, x, z)
            ? SWAMP_FOLIAGE_COLOR
            : DEFAULT_LILY_PAD_COLOR;

    public static final BlockTintSource BIRCH_LEAVES = constant(BIRCH_LEAVES_COLOR);
    public static final BlockTintSource GRASS = biomeTint(DEFAULT_GRASS_COLOR, SWAMP_GRASS);
    public static final BlockTintSource FOLIAGE = biomeTint(DEFAULT_FOLIAGE_COLOR, SWAMP_FOLIAGE);
    public static final BlockTintSource WATER = biomeTint(DEFAULT_WATER_COLOR, SWAMP_WATER);
    public static final BlockTintSource LILY_PAD = biomeTint(DEFAULT_LILY_PAD_COLOR, SWAMP_LILY);

    private AmbianceBiomeTints() {
    }

    public static void registerColorResolvers() {
        register(SWAMP_GRASS);
        register(SWAMP_FOLIAGE);
        register(SWAMP_WATER);
        register(SWAMP_LILY);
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
     * color(state) returns the fallback when no level is given. In the world, colorInWorld asks
     * the level to resolve the colour with the given resolver at the position.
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

    private static void register(ColorResolver resolver) {
        // The check makes repeated calls harmless instead of registering a resolver twice.
        if (!ColorResolverRegistry.isRegistered(resolver)) {
            ColorResolverRegistry.register(resolver);
        }
    }

    /**
     * Mangrove water is checked first, so a biome with water 0x3A7A6A is never treated as swamp,
     * whatever its grass colour.
     */
    private static boolean isSwamp(Biome biome, double x, double z) {
        int waterColor = biome.getWaterColor() & 0xFFFFFF;
        if (waterColor == VANILLA_MANGROVE_WATER) {
            return false;
        }
        return waterColor == VANILLA_SWAMP_WATER || isVanillaSwampGrass(biome.getGrassColor(x, z));
    }

    private static boolean isVanillaSwampGrass(int color) {
        int rgb = color & 0xFFFFFF;
        return rgb == VANILLA_SWAMP_LUSH_GRASS || rgb == VANILLA_SWAMP_MURKY_GRASS;
    }

    /**
     * For example, noise of -0.3 is below -0.1, so the result is lush; noise of 0.2 gives murky.
     */
    private static int swampGrassColor(double x, double z) {
        double noise = Biome.BIOME_INFO_NOISE.getValue(
                x * SWAMP_NOISE_SCALE,
                z * SWAMP_NOISE_SCALE,
                false);
        return noise < SWAMP_LUSH_THRESHOLD ? SWAMP_LUSH_GRASS_COLOR : SWAMP_MURKY_GRASS_COLOR;
    }
}
