/*
 * Holds one catalyst item in a block entity and ticks it on the server only. Placement points
 * FACING at the clicked face. Using the block with an item swaps that item in as the catalyst and
 * returns the old one to the player. An empty hand, or an item equal to the current catalyst,
 * takes the catalyst out. All of these changes run on the server, though the client returns the
 * same result. Outside creative, breaking the block drops it as an item carrying the block
 * entity's saved data, so the catalyst moves with the block.
 */
package fr.zalvilio.sanctuary26.redstoner.block;

import fr.zalvilio.sanctuary26.redstoner.block.entity.ParticuleurBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Emits particles out of its front face while powered. Using it with an item sets that item as the
 * catalyst (the previous one goes back to the player); using it empty-handed takes the catalyst out.
 */
public class ParticuleurBlock extends Block implements EntityBlock {
    /** Any of the six directions: the front is the face the player clicked to place it. */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public ParticuleurBlock(Properties properties) {
        super(properties);
        // UP is only the fallback; getStateForPlacement sets FACING whenever a player places the
        // block.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face belongs to the block clicked against, so the front points away from it:
        // placing on a floor gives UP, placing under a ceiling gives DOWN.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ParticuleurBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client, so the block entity never ticks there. The expected type is looked
        // up from the state, because more than one block maps through this class. The unchecked
        // cast is reached only when the given type matches that lookup.
        return !level.isClientSide() && type == RedStonerRegistries.particuleurBlockEntityType(state)
                ? (BlockEntityTicker<T>) (BlockEntityTicker<ParticuleurBlockEntity>) ParticuleurBlockEntity::serverTick
                : null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND falls through to useWithoutItem. With an empty stack, no block
        // entity, or the catalyst already held, clicking does not swap. Clicking with a second
        // torch onto a torch therefore takes the torch out instead.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof ParticuleurBlockEntity particuleur)
                || particuleur.hasSameCatalyst(stack)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            // The swap happens before consume takes one item from the hand. With two torches in
            // hand, one becomes the catalyst and one stays, as the jobs test checks.
            ItemStack previous = particuleur.replaceCatalyst(stack);
            stack.consume(1, player);
            // An empty previous stack means the block held nothing, so nothing goes back to the
            // player.
            if (!previous.isEmpty()) {
                player.getInventory().placeItemBackInInventory(previous);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS when the block entity is missing or holds nothing, so an empty-hand click on a bare
        // Particuleur does nothing here.
        if (!(level.getBlockEntity(pos) instanceof ParticuleurBlockEntity particuleur) || particuleur.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // extractCatalyst runs only on the server; the client still answers SUCCESS below.
            player.getInventory().placeItemBackInInventory(particuleur.extractCatalyst());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaks drop nothing. Otherwise a fresh item of this block gets the block
        // entity's data written into it and is popped at the position.
        if (!level.isClientSide() && !player.isCreative() && level.getBlockEntity(pos) instanceof ParticuleurBlockEntity particuleur) {
            ItemStack drop = new ItemStack(this);
            particuleur.saveToItem(drop, level.registryAccess());
            popResource(level, pos, drop);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
