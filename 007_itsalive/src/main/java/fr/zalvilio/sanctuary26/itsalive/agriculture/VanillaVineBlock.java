/*
 * A vine that hangs on a natural overworld log, on the side its FACING points to. Placement and
 * every neighbour change check that log through canSurvive; without it the vine is not placed, or
 * breaks and drops. Random ticks raise the age with a 1 in 5 chance until MAX_AGE. A ripe vine
 * stops ticking until a harvest resets it to 0, which makes it tick again. Using a ripe vine, with
 * an empty hand or any item but bone meal, harvests it.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A vanilla vine clinging to a log, grown like cocoa from a vanilla cutting: it ages 0 to 2 on random
 * ticks, and a ripe vine gives green vanilla pods when used, then starts again from age 0.
 */
public final class VanillaVineBlock extends Block {
    /**
     * Ages 0, 1 and 2 give three growth states; only 2 is ripe.
     */
    public static final int MAX_AGE = 2;
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, MAX_AGE);
    /**
     * Points from the vine toward the log it hangs on.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public VanillaVineBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AGE);
    }

    /** The vine faces the log it was set against; with no log there it is not placed. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The log is looked for in the direction the player faces. Returning null cancels the
        // placement.
        BlockState state = defaultBlockState().setValue(FACING, context.getHorizontalDirection());
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Only a block in the natural overworld logs tag holds the vine.
        return level.getBlockState(pos.relative(state.getValue(FACING))).is(BlockTags.OVERWORLD_NATURAL_LOGS);
    }

    /** The vine goes with its log. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation,
            boolean movedByPiston) {
        if (!canSurvive(state, level, pos)) {
            // The true flag drops the vine's loot as it breaks.
            level.destroyBlock(pos, true);
        }
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Reads the current state, so a ripe vine is left out of random ticks, and the age 0
        // written by a harvest brings it back.
        return state.getValue(AGE) < MAX_AGE;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // Each random tick has a 1 in 5 chance to grow one age; the age check keeps it within 0 to
        // MAX_AGE.
        if (age < MAX_AGE && random.nextInt(5) == 0) {
            level.setBlock(pos, state.setValue(AGE, age + 1), UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Bone meal or an unripe vine gives PASS, so the held item's own use goes ahead. Any other
        // item on a ripe vine harvests.
        return stack.is(Items.BONE_MEAL) || state.getValue(AGE) < MAX_AGE ? InteractionResult.PASS : harvest(state, level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // With an empty hand, the same ripeness rule decides between PASS and a harvest.
        return state.getValue(AGE) < MAX_AGE ? InteractionResult.PASS : harvest(state, level, pos);
    }

    /** One or two green pods, back to age 0. */
    private InteractionResult harvest(BlockState state, Level level, BlockPos pos) {
        // Only the server drops pods, resets the age and plays the sound; the client still reports
        // SUCCESS.
        if (!level.isClientSide()) {
            // The count is 1 + nextInt(2), so 1 or 2 pods.
            popResource(level, pos, new ItemStack(ItsAliveItems.greenVanillaPod(), 1 + level.getRandom().nextInt(2)));
            level.setBlock(pos, state.setValue(AGE, 0), UPDATE_CLIENTS);
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    0.8F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block gives the vanilla cutting, since the vine itself comes from planting one.
        return new ItemStack(ItsAliveItems.VANILLA_CUTTING);
    }
}
