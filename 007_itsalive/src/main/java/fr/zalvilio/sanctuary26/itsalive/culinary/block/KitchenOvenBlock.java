/*
 * An oven block whose block entity also serves as its menu provider. Using it opens that menu on
 * the server, a server-only ticker runs the entity's serverTick, and comparators read its
 * analogOutputSignal. Placement turns the horizontal FACING toward the player, and LIT starts
 * false. With no useItemOn override here, using it while holding an item ends in the same
 * empty-hand path, since Block's default hands it on.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block;

import java.util.function.Supplier;

import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.KitchenOvenBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The kitchen oven, facing its placer and lit while it burns fuel; using it opens its menu.
 */
public final class KitchenOvenBlock extends Block implements EntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /**
     * HORIZONTAL_FACING allows only the four horizontal directions.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Resolved lazily through blockEntityType(), which the ticker check calls.
     */
    private final Supplier<BlockEntityType<KitchenOvenBlockEntity>> blockEntityType;

    public KitchenOvenBlock(Supplier<BlockEntityType<KitchenOvenBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    public BlockEntityType<KitchenOvenBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the constructor's setValue calls fail.
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // This is the reverse of the placer's look: placing it while facing east gives an oven
        // facing west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new KitchenOvenBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for another type. The cast of the oven-typed lambda
        // to T holds because the types were compared just before.
        return level.isClientSide() || type != blockEntityType() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<KitchenOvenBlockEntity>) (tickLevel, pos, tickState, oven) ->
                        KitchenOvenBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, oven);
    }

    /** Opens the oven's menu (ingredients, fuel and the dish). */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu, with the oven entity as its provider. If no oven entity
        // is found, nothing opens.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof KitchenOvenBlockEntity oven) {
            player.openMenu(oven);
        }
        // SUCCESS is returned on both sides, even when no menu opened, so the use counts as
        // handled.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // If no oven entity is found, comparators read 0.
        return level.getBlockEntity(pos) instanceof KitchenOvenBlockEntity oven ? oven.analogOutputSignal() : 0;
    }

}
