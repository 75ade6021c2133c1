/*
 * A horizontal directional block whose block entity ticks only on the server.
 * TrophyPanelBlockEntity.serverTick does the conversion. The jobs test shows that one tick after a
 * panel is set, the position holds a trophy wall sign whose ranking config is already marked
 * configured.
 */
package fr.zalvilio.sanctuary26.redstoner.block;

import fr.zalvilio.sanctuary26.redstoner.block.entity.TrophyPanelBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The retired trophy panel, kept so that panels of older worlds load: its block entity's first
 * tick replaces it with a trophy wall sign facing the same way.
 */
public class TrophyPanelBlock extends Block implements EntityBlock {
    /**
     * Limited to the four horizontal directions, the same set StorageTerminalBlock uses.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    public TrophyPanelBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrophyPanelBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike the other blocks here, the expected type is one fixed constant rather than looked
        // up from the state.
        return !level.isClientSide() && type == RedStonerRegistries.TROPHY_PANEL_BLOCK_ENTITY
                ? (BlockEntityTicker<T>) (BlockEntityTicker<TrophyPanelBlockEntity>) TrophyPanelBlockEntity::serverTick
                : null;
    }
}
