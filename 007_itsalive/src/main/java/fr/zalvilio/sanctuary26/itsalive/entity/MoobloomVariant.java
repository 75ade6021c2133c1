/*
 * Maps each moobloom kind to the flower block it carries. Explicit ids are used for saving, and
 * choose picks a kind uniformly at random.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;

import java.util.Locale;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public enum MoobloomVariant {
    HIBISCUS(0, AnotherWorldBlocks.HIBISCUS),
    NARCISSUS(1, AnotherWorldBlocks.NARCISSUS),
    PINK_TULIP(2, Blocks.PINK_TULIP),
    ORANGE_TULIP(3, Blocks.ORANGE_TULIP),
    OXEYE_DAISY(4, Blocks.OXEYE_DAISY),
    RED_TULIP(5, Blocks.RED_TULIP),
    /**
     * The third argument, true, marks two-block plants whose upper half is used.
     */
    SUNFLOWER(6, Blocks.SUNFLOWER, true),
    WHITE_TULIP(7, Blocks.WHITE_TULIP),
    ALLIUM(8, Blocks.ALLIUM),
    AZURE_BLUET(9, Blocks.AZURE_BLUET),
    CORNFLOWER(10, Blocks.CORNFLOWER),
    DANDELION(11, Blocks.DANDELION),
    LILY_OF_THE_VALLEY(12, Blocks.LILY_OF_THE_VALLEY),
    LILAC(13, Blocks.LILAC, true),
    BLUE_ORCHID(14, Blocks.BLUE_ORCHID),
    POPPY(15, Blocks.POPPY);

    private final int id;
    private final Block flowerBlock;
    private final boolean upperHalf;

    MoobloomVariant(int id, Block flowerBlock) {
        this(id, flowerBlock, false);
    }

    MoobloomVariant(int id, Block flowerBlock, boolean upperHalf) {
        this.id = id;
        this.flowerBlock = flowerBlock;
        this.upperHalf = upperHalf;
    }

    public int id() {
        return id;
    }

    public String serializedName() {
        // e.g. PINK_TULIP gives "pink_tulip".
        return name().toLowerCase(Locale.ROOT);
    }

    public BlockState flowerState() {
        BlockState state = flowerBlock.defaultBlockState();
        // e.g. SUNFLOWER returns its state with HALF set to UPPER, while single flowers keep their
        // default state.
        return upperHalf ? state.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER) : state;
    }

    /**
     * Linear scan by stored id; any unknown id returns HIBISCUS.
     */
    public static MoobloomVariant byId(int id) {
        for (MoobloomVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }

        return HIBISCUS;
    }

    public static MoobloomVariant choose(RandomSource random) {
        // Each of the 16 kinds has a 1-in-16 chance.
        return values()[random.nextInt(values().length)];
    }
}
