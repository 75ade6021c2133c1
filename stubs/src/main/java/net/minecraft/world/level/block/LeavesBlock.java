// Stand-in for Minecraft 26.1.2's LeavesBlock: leaves with their persistent flag, distance to a log and water (decay is not rebuilt).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LeavesBlock(Properties properties) {
        super(properties.noOcclusion());
        registerDefaultState(defaultBlockState().withProperty(PERSISTENT, false).withProperty(DISTANCE, 7)
                .withProperty(WATERLOGGED, false));
    }

    public MapCodec<? extends LeavesBlock> codec() {
        return MapCodec.unit(this);
    }
}
