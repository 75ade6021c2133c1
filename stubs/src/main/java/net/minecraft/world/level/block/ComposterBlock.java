// Stand-in for Minecraft 26.1.2's ComposterBlock: compostable items fill it (levels 0 to 8) by their chance; a full one gives bone meal.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ComposterBlock extends Block {
    public static final int READY = 8;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_COMPOSTER;
    /** The chance of each item to raise the level by one. */
    public static final Map<ItemLike, Float> COMPOSTABLES = new HashMap<>();

    public ComposterBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /** A compostable item goes in (one is used) while the level is under 7; the 7th level at once becomes ready (8). */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        int current = state.getValue(LEVEL);
        if (current >= 7 || !COMPOSTABLES.containsKey(stack.getItem())) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            float chance = COMPOSTABLES.get(stack.getItem());
            if (current == 0 && chance > 0.0F || level.getRandom().nextDouble() < chance) {
                level.setBlock(pos, state.setValue(LEVEL, current + 1 == 7 ? READY : current + 1), UPDATE_ALL);
            }
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }

    /** A ready composter gives one bone meal and empties. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (state.getValue(LEVEL) != READY) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            popResource(level, pos.above(), new ItemStack(Items.BONE_MEAL));
            level.setBlock(pos, state.setValue(LEVEL, 0), UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }
}
