/*
 * A two-block hemp crop whose lower block holds AGE and VARIANT and grows through random ticks or
 * bone meal. Once its age reaches UPPER_START_AGE, the lower block copies its state into a
 * HEMP_TOP block above, and it removes that top again when the age drops. A mature plant is
 * harvested by right-clicking it, either empty-handed or with any item except bone meal.
 * Harvesting drops buds, notifies CanapliaHarvestService and resets the age. Every write to the
 * lower block is followed by synchronizeUpper, so the top half never drifts from the bottom.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.block;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaHarvestService;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantLifecycle;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class CanapliaHempCropBlock extends CropBlock {
    /**
     * Shared with CanapliaHempTopBlock, which registers this same property instance so its variant
     * can be written by synchronizeUpper.
     */
    public static final EnumProperty<CanapliaVariantKey> VARIANT = EnumProperty.create("variant", CanapliaVariantKey.class);
    /**
     * Public because the top block's mayPlaceOn tests the lower age against it; with CropBlock's
     * standard maximum age of 7, the top half exists only while the plant is mature.
     */
    public static final int UPPER_START_AGE = 7;
    /**
     * Kept below UPPER_START_AGE, so the synchronizeUpper call after a harvest removes the top
     * half.
     */
    private static final int HARVEST_RESET_AGE = 3;

    public CanapliaHempCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(VARIANT, CanapliaVariantKey.COMMON));
    }

    @Override
    protected ItemLike getBaseSeedId() {
        // Always the COMMON family's seeds, whatever the state's variant.
        return CanapliaContent.family(CanapliaVariantKey.COMMON).seeds();
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block returns the seeds of the variant that harvestedFromPlant maps to, which is
        // the same mapping harvest uses for its buds.
        var harvestedVariant = CanapliaVariantLifecycle.harvestedFromPlant(state.getValue(VARIANT));
        return new ItemStack(CanapliaContent.family(harvestedVariant).seeds());
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No growth at a raw brightness below 9; the check is made before the age is even read.
        if (level.getRawBrightness(pos, 0) < 9) {
            return;
        }
        int age = getAge(state);
        if (age >= getMaxAge()) {
            return;
        }

        float speed = getGrowthSpeed(this, level, pos);
        // The chance per random tick falls as speed falls: speed 5 gives nextInt(6), a 1-in-6
        // chance, and speed 1 gives nextInt(26), a 1-in-26 chance.
        if (random.nextInt((int) (25.0F / speed) + 1) == 0) {
            // Each single step of growth also passes the variant through afterGrowth.
            var nextState = state.setValue(AGE, age + 1)
                    .setValue(VARIANT, CanapliaVariantLifecycle.afterGrowth(state.getValue(VARIANT)));
            level.setBlock(pos, nextState, Block.UPDATE_CLIENTS);
            // Called after setBlock so the top half receives the new age and variant.
            synchronizeUpper(level, pos, nextState);
        }
    }

    @Override
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        // Capped at the maximum age: for example, age 5 plus an increase of 4 gives min(7, 9) = 7.
        int age = Math.min(getMaxAge(), getAge(state) + getBonemealAgeIncrease(level));
        // afterGrowth is applied once for each bone-meal use, however many ages were added.
        var nextState = state.setValue(AGE, age)
                .setValue(VARIANT, CanapliaVariantLifecycle.afterGrowth(state.getValue(VARIANT)));
        level.setBlock(pos, nextState, Block.UPDATE_CLIENTS);
        synchronizeUpper(level, pos, nextState);
    }

    @Override
    protected InteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        // Passing with bone meal hands the click to the item, so bone meal is never turned into a
        // harvest; an immature plant also passes.
        if (stack.is(Items.BONE_MEAL) || !isMaxAge(state)) {
            return InteractionResult.PASS;
        }
        return harvest(level, pos, state, player);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit) {
        // The empty-hand path uses the same maturity rule as useItemOn.
        if (!isMaxAge(state)) {
            return InteractionResult.PASS;
        }
        return harvest(level, pos, state, player);
    }

    private InteractionResult harvest(Level level, BlockPos pos, BlockState state, Player player) {
        // The client only reports success; drops, the service call and the state change happen on
        // the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Harvesting needs both a ServerLevel and a ServerPlayer for the service call; otherwise
        // it fails with no drop.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.FAIL;
        }

        var harvestedVariant = CanapliaVariantLifecycle.harvestedFromPlant(state.getValue(VARIANT));
        // The drop count is 1 + nextInt(3), which gives 1 to 3 buds.
        var bud = new ItemStack(CanapliaContent.family(harvestedVariant).bud(), 1 + serverLevel.getRandom().nextInt(3));
        popResource(serverLevel, pos, bud);
        // Runs before the reset, so the service receives the mature state.
        CanapliaHarvestService.onMatureHarvest(serverLevel, serverPlayer, pos, state);

        // Only AGE changes, so the variant carries over to the regrown plant.
        var reset = state.setValue(AGE, HARVEST_RESET_AGE);
        level.setBlock(pos, reset, Block.UPDATE_CLIENTS);
        synchronizeUpper(level, pos, reset);
        // The pitch varies randomly between 0.9 and 1.1.
        level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS, 0.8F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        return InteractionResult.SUCCESS_SERVER;
    }

    public void synchronizeUpper(Level level, BlockPos pos, BlockState state) {
        // Returns early when the given state belongs to another block, so only hemp states drive
        // the top.
        if (!state.is(this)) {
            return;
        }
        BlockPos upperPos = pos.above();
        BlockState upper = level.getBlockState(upperPos);
        if (getAge(state) >= UPPER_START_AGE) {
            // A top is placed only into air or over an existing top, never over another block; it
            // copies the age and takes its variant from upperFromLower.
            if (upper.isAir() || upper.is(CanapliaContent.HEMP_TOP)) {
                level.setBlock(
                        upperPos,
                        CanapliaContent.HEMP_TOP.defaultBlockState()
                                .setValue(AGE, getAge(state))
                                .setValue(VARIANT, CanapliaVariantLifecycle.upperFromLower(state.getValue(VARIANT))),
                        Block.UPDATE_CLIENTS);
            }
        } else if (upper.is(CanapliaContent.HEMP_TOP)) {
            // When the age is below the threshold, any leftover top is removed.
            level.removeBlock(upperPos, false);
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super registers AGE; VARIANT is added beside it.
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }
}
