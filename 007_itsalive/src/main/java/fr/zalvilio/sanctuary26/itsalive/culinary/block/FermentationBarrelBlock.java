/*
 * A barrel block whose block entity holds the ingredients and the product. Placement turns FACING
 * toward the player. With a stack in hand, each use inserts at most one item. An empty hand checks
 * for a finished product before taking output or the last ingredient, gives experience only for a
 * product, and hands the item to the player. A server-only ticker drives the entity's serverTick,
 * and comparators read its analogOutputSignal.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block;

import java.util.function.Supplier;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryExperience;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FermentationBarrelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The fermentation barrel, facing its placer. Using it with an ingredient puts one in; using it with
 * an empty hand takes the product (with its cooking experience) or else the last ingredient back.
 * CONTENTS shows how full it is (5 when a product waits).
 */
public final class FermentationBarrelBlock extends Block implements EntityBlock {
    /**
     * This is the six-direction FACING, but placement and the default only ever set horizontal
     * values.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * Ranges 0..5; this class itself only ever sets the default 0.
     */
    public static final IntegerProperty CONTENTS = IntegerProperty.create("contents", 0, 5);

    /**
     * Resolved lazily through blockEntityType() on each call, which the ticker check relies on.
     */
    private final Supplier<BlockEntityType<FermentationBarrelBlockEntity>> blockEntityType;

    public FermentationBarrelBlock(Supplier<BlockEntityType<FermentationBarrelBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(CONTENTS, 0));
    }

    public BlockEntityType<FermentationBarrelBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the constructor's setValue calls fail.
        builder.add(FACING, CONTENTS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer's horizontal direction is reversed so the front faces them. Someone looking
        // north places a barrel facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FermentationBarrelBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for a mismatched type. The cast from the
        // barrel-typed lambda to T holds because of that equality check.
        return level.isClientSide() || type != blockEntityType() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<FermentationBarrelBlockEntity>) (tickLevel, pos, tickState, barrel) ->
                        FermentationBarrelBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, barrel);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // An empty hand or a missing barrel entity falls through to useWithoutItem through
        // TRY_WITH_EMPTY_HAND.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof FermentationBarrelBlockEntity barrel)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only confirms the use; the barrel changes only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Only one item is offered per use, so loading a stack of 8 takes eight uses. Only the
        // count actually taken leaves the hand.
        int inserted = barrel.insertIngredient(stack, 1);
        // Zero or less means the barrel refused, so the stack stays untouched.
        if (inserted <= 0) {
            return InteractionResult.PASS;
        }
        stack.consume(inserted, player);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof FermentationBarrelBlockEntity barrel)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // This is checked before the take, so experience follows what the barrel held at the
        // moment of use.
        boolean dish = barrel.hasFinishedProduct();
        ItemStack taken = barrel.takeOutputOrLastIngredient();
        if (taken.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (dish) {
            CulinaryExperience.award(player, taken);
        }
        // Goes to the inventory, or is dropped if it does not fit.
        FryingPanBlock.giveOrDrop(player, taken);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Reads 0 if the entity at this position is not a barrel.
        return level.getBlockEntity(pos) instanceof FermentationBarrelBlockEntity barrel ? barrel.analogOutputSignal() : 0;
    }

}
