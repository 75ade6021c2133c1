/*
 * Hosts the redstone mill's block entity. The block shows a LIT state, gives the server a ticker
 * that runs RedstoneMillBlockEntity.serverTick, opens the mill's menu on an empty-hand use, and
 * passes the mill's analogOutputSignal to comparators. The block entity type comes through a
 * supplier, so it is read only when an entity or ticker is needed.
 */
package fr.zalvilio.sanctuary26.itsalive.machine;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The redstone mill, lit while it burns fuel; using it opens its menu (input, fuel and output). */
public final class RedstoneMillBlock extends Block implements EntityBlock {
    /**
     * The vanilla lit property, which the block entity is expected to set while fuel burns. A new
     * mill starts unlit.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final Supplier<BlockEntityType<RedstoneMillBlockEntity>> blockEntityType;

    public RedstoneMillBlock(Supplier<BlockEntityType<RedstoneMillBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RedstoneMillBlockEntity(blockEntityType.get(), pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, nor does any other block entity type. The cast only widens
        // the generic type to T.
        return level.isClientSide() || type != blockEntityType.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<RedstoneMillBlockEntity>) RedstoneMillBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The mill entity itself is handed to openMenu as the menu provider, and only on the
        // server. Both sides answer SUCCESS.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof RedstoneMillBlockEntity mill) {
            player.openMenu(mill);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Without a mill entity at the position, the signal is 0.
        return level.getBlockEntity(pos) instanceof RedstoneMillBlockEntity mill ? mill.analogOutputSignal() : 0;
    }
}
