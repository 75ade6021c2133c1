/*
 * A pan block whose block entity does the cooking. This class maps hand use, ticking and
 * comparator reads onto that entity, and it also holds giveOrDrop, which the other cooking blocks
 * in the package call too. With an item in hand, each use inserts at most one. An empty hand
 * checks for a finished dish first, then takes the output or the last ingredient, giving
 * experience only for a dish. The ticker exists only on the server.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block;

import java.util.function.Supplier;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryExperience;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FryingPanBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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

/**
 * The pan over a heat source. Using it with an ingredient puts one in; using it with an empty hand
 * takes the dish (with its cooking experience) or else the last ingredient back.
 */
public final class FryingPanBlock extends Block implements EntityBlock {
    /**
     * Declared with the default false; this class never changes it after that.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * Resolved on each blockEntityType() call, including the ticker's type check.
     */
    private final Supplier<BlockEntityType<FryingPanBlockEntity>> blockEntityType;

    public FryingPanBlock(Supplier<BlockEntityType<FryingPanBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    public BlockEntityType<FryingPanBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT must be registered here, or the default state's setValue fails.
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FryingPanBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client or for another type. The unchecked cast holds because the
        // type equality has just been checked.
        return level.isClientSide() || type != blockEntityType() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<FryingPanBlockEntity>) (tickLevel, pos, tickState, pan) ->
                        FryingPanBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, pan);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // With an empty hand or no pan entity, control passes to useWithoutItem.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof FryingPanBlockEntity pan)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only confirms the use; the server changes the pan.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // One item per use; the held stack shrinks only by what the pan reports it took.
        int inserted = pan.insertIngredient(stack, 1);
        // Nothing taken means the stack is left as it was.
        if (inserted <= 0) {
            return InteractionResult.PASS;
        }
        stack.consume(inserted, player);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof FryingPanBlockEntity pan)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // This is read before the take, so the experience decision uses the pan's state at the
        // moment of use.
        boolean dish = pan.hasFinishedProduct();
        ItemStack taken = pan.takeOutputOrLastIngredient();
        if (taken.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (dish) {
            CulinaryExperience.award(player, taken);
        }
        // Uses this class's helper: the inventory first, then the remainder dropped.
        giveOrDrop(player, taken);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // A missing or different block entity reads 0.
        return level.getBlockEntity(pos) instanceof FryingPanBlockEntity pan ? pan.analogOutputSignal() : 0;
    }

    /** Puts the stack in the player's inventory, or drops what does not fit. */
    static void giveOrDrop(Player player, ItemStack stack) {
        // The drop needs both a false result from add and a non-empty stack. What is dropped is
        // whatever add left in the stack.
        if (!player.getInventory().add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }
}
