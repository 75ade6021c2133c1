// Stand-in for Minecraft 26.1.2's LecternBlock: a lectern takes one book of the lectern_books tag; reading its pages is not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class LecternBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;

    public LecternBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(HAS_BOOK, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HAS_BOOK);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LecternBlockEntity(pos, state);
    }

    /** An empty lectern takes one book of the tag from the hand; anything else goes on to the empty-hand use. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (state.getValue(HAS_BOOK)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (stack.is(ItemTags.LECTERN_BOOKS)) {
            if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LecternBlockEntity lectern) {
                lectern.setBook(stack.split(1));
                resetBookState(player, level, pos, state, true);
            }
            return InteractionResult.SUCCESS;
        }
        // An empty stack in either hand goes on to the empty-hand use here, while Minecraft does
        // so only for the main hand.
        return stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
    }

    /**
     * Only HAS_BOOK changes and the entity is unused, while Minecraft also clears the power and
     * sends a game event from the entity.
     */
    public static void resetBookState(Entity entity, Level level, BlockPos pos, BlockState state, boolean hasBook) {
        level.setBlock(pos, state.setValue(HAS_BOOK, hasBook), UPDATE_ALL);
    }
}
