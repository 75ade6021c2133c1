/*
 * A block with a ticking block entity that holds the ingredients and the finished dish. This class
 * routes hand use to that entity and returns the matching interaction result. A held stack is
 * offered whole, and the entity reports how many items it took. An empty hand checks for a
 * finished dish before taking, so experience is given only for a dish. A server-only ticker calls
 * the entity's serverTick, and comparators read its analogOutputSignal.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block;

import java.util.function.Supplier;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryExperience;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.CookingCauldronBlockEntity;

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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The cooking cauldron over a heat source. Using it with ingredients pours the held stack in (items
 * dropped into its bowl go in too); using it with an empty hand takes the dish (with its cooking
 * experience) or else the last ingredient back. MIXTURE tints the brew (3 is coffee).
 */
public final class CookingCauldronBlock extends Block implements EntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final IntegerProperty MIXTURE = IntegerProperty.create("mixture", 0, 3);

    /**
     * This is a supplier, not the type itself. It is resolved on every blockEntityType() call,
     * which the ticker check uses.
     */
    private final Supplier<BlockEntityType<CookingCauldronBlockEntity>> blockEntityType;

    public CookingCauldronBlock(Supplier<BlockEntityType<CookingCauldronBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        // The default state starts unlit with mixture 0.
        registerDefaultState(defaultBlockState().setValue(LIT, false).setValue(MIXTURE, 0));
    }

    public BlockEntityType<CookingCauldronBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or the setValue calls in the constructor fail.
        builder.add(LIT, MIXTURE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CookingCauldronBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given on the client or for any other block entity type. The double cast
        // turns the cauldron-typed lambda into the generic T; the equality check on the type is
        // what makes the two match.
        return level.isClientSide() || type != blockEntityType() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<CookingCauldronBlockEntity>) (tickLevel, pos, tickState, cauldron) ->
                        CookingCauldronBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, cauldron);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // An empty hand, or a block entity that is missing or of another kind, is passed on to
        // useWithoutItem through TRY_WITH_EMPTY_HAND.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof CookingCauldronBlockEntity cauldron)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only reports success; every inventory change happens on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The whole stack is offered, and the held stack then shrinks by what the entity reports.
        // For example, if 16 are offered and 5 accepted, 11 stay in hand.
        int inserted = cauldron.insertIngredient(stack, stack.getCount());
        // A return of zero or less means nothing went in, so the stack is left alone and PASS lets
        // other handling continue.
        if (inserted <= 0) {
            return InteractionResult.PASS;
        }
        stack.consume(inserted, player);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CookingCauldronBlockEntity cauldron)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // This is read before the take, so the experience decision reflects what the cauldron held
        // when the player reached in.
        boolean dish = cauldron.hasFinishedProduct();
        ItemStack taken = cauldron.takeOutputOrLastIngredient();
        if (taken.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (dish) {
            CulinaryExperience.award(player, taken);
        }
        // Uses the shared helper: the inventory first, then any remainder dropped at the player.
        FryingPanBlock.giveOrDrop(player, taken);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // If no cauldron entity is found, comparators read 0.
        return level.getBlockEntity(pos) instanceof CookingCauldronBlockEntity cauldron ? cauldron.analogOutputSignal() : 0;
    }

}
