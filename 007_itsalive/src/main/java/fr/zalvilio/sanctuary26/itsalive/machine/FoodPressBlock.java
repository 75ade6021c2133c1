/*
 * Turns a right-click or a tick into work for the press's block entity. Clicks with a container
 * the press accepts go to its collectOne. Clicks with produce that a food_pressing recipe matches
 * put one item into its input slot. Any other click passes on to the empty-hand use. The server
 * ticker does the pressing, and comparators read the press's own signal.
 */
package fr.zalvilio.sanctuary26.itsalive.machine;

import java.util.function.Supplier;

import fr.zalvilio.sanctuary26.itsalive.recipe.FoodPressingRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The food press. Using it with a bowl or bottle that its reservoir needs fills one portion; using it
 * with produce that a food_pressing recipe takes puts one into the press, which presses it on its next
 * tick. Blocks pushed at it by a powered piston are pressed too. CONTENTS and LEVEL show the reservoir.
 */
public final class FoodPressBlock extends Block implements EntityBlock {
    /**
     * The kind of content held in the reservoir, one value of FoodPressContent.
     */
    public static final EnumProperty<FoodPressContent> CONTENTS = EnumProperty.create("contents", FoodPressContent.class);
    /**
     * How full the reservoir shows, from 0 to 9.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 9);

    /**
     * Resolved only when a block entity or ticker is needed, so the type can be registered after
     * the block.
     */
    private final Supplier<BlockEntityType<FoodPressBlockEntity>> blockEntityType;

    public FoodPressBlock(Supplier<BlockEntityType<FoodPressBlockEntity>> blockEntityType, Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        // A new press shows an empty reservoir at level 0.
        registerDefaultState(defaultBlockState().setValue(CONTENTS, FoodPressContent.EMPTY).setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONTENTS, LEVEL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FoodPressBlockEntity(blockEntityType.get(), pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for any other block entity type. The double cast
        // only widens the generic type to T.
        return level.isClientSide() || type != blockEntityType.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<FoodPressBlockEntity>) FoodPressBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // An empty hand or a missing press answers TRY_WITH_EMPTY_HAND, so useWithoutItem can
        // still run.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof FoodPressBlockEntity press)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Containers are checked before the recipe test, so a bowl or bottle is never taken as
        // produce. The client answers SUCCESS without calling collectOne.
        if (press.canInteractWith(stack)) {
            if (!level.isClientSide()) {
                press.collectOne(stack, player);
            }
            return InteractionResult.SUCCESS;
        }
        ItemStack input = press.getItem(FoodPressBlockEntity.INPUT_SLOT);
        // && binds tighter than ||: the slot must be empty, or hold the same item below its max
        // stack size. With 63 of 64 carrots it fits; with 64 it does not.
        boolean fits = input.isEmpty() || ItemStack.isSameItemSameComponents(input, stack) && input.getCount() < input.getMaxStackSize();
        // With no server reachable from the level, or with no matching recipe, the click passes on
        // unchanged.
        if (!fits || level.getServer() == null || level.getServer().getRecipeManager()
                .getRecipeFor(FoodPressingRecipe.TYPE, new SingleRecipeInput(stack), level).isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Writes a copy of the held item with one more than the slot had, so 3 carrots become 4,
        // then takes one from the hand.
        press.setItem(FoodPressBlockEntity.INPUT_SLOT, stack.copyWithCount(input.getCount() + 1));
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Comparators read the press's own analogOutputSignal, or 0 when no press entity is there.
        return level.getBlockEntity(pos) instanceof FoodPressBlockEntity press ? press.analogOutputSignal() : 0;
    }
}
