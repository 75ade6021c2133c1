/*
 * A two-block bean crop that can be picked again and again instead of being broken. Random ticks
 * and bone meal raise its age through the vanilla crop logic. After each change, the upper block
 * is resynced through TallCropUpperBlock. Using the plant at GREEN_BEAN_AGE or above drops beans
 * and sets it back to RESET_AGE so it can regrow.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Pod-bearing crop. Green pods can be picked from {@link #GREEN_BEAN_AGE};
 * at max age the pods are dry. Harvesting either phase resets the plant to
 * {@link #RESET_AGE}.
 */
public final class BeanCropBlock extends AgriculturalCropBlock {
    /**
     * Ages from this value up to the crop's maximum can be picked. Below it, interaction passes
     * through.
     */
    public static final int GREEN_BEAN_AGE = 5;
    /**
     * After a harvest the plant drops to this age, so it must grow back to GREEN_BEAN_AGE before
     * the next pick.
     */
    private static final int RESET_AGE = 3;

    /**
     * The upper block is looked up lazily through a supplier and handed to
     * TallCropUpperBlock.synchronize.
     */
    private final Supplier<Block> upperSupplier;
    private final Supplier<Item> greenBeansSupplier;
    private final Supplier<Item> dryBeansSupplier;

    public BeanCropBlock(
            Supplier<Item> seedSupplier,
            Supplier<Item> greenBeansSupplier,
            Supplier<Item> dryBeansSupplier,
            Supplier<Block> upperSupplier,
            BlockBehaviour.Properties properties
    ) {
        super(seedSupplier, properties);
        this.greenBeansSupplier = greenBeansSupplier;
        this.dryBeansSupplier = dryBeansSupplier;
        this.upperSupplier = upperSupplier;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The vanilla tick may raise the age, and the upper block is resynced afterwards so both
        // halves see the new state.
        super.randomTick(state, level, pos, random);
        synchronizeUpper(level, pos);
    }

    @Override
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        // Bone meal goes through here, so the upper block is resynced after fertilising as well.
        super.growCrops(level, pos, state);
        synchronizeUpper(level, pos);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state,
            Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Bone meal returns PASS so the item's own use runs and fertilises the plant, even when
        // the crop is already pickable.
        if (stack.is(Items.BONE_MEAL)) return InteractionResult.PASS;
        // Any other held item picks a ripe plant, the same as an empty hand.
        return getAge(state) >= GREEN_BEAN_AGE ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level,
            BlockPos pos, Player player, BlockHitResult hit) {
        return getAge(state) >= GREEN_BEAN_AGE ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    /**
     * The client only returns SUCCESS so the hand swings. Drops, the state change and the sound
     * all happen on the server. A fully grown plant gives dry beans, from 2 + nextInt(3), which is
     * 2 to 4. A plant that is pickable but not fully grown gives green beans, from 2 + nextInt(2),
     * which is 2 or 3.
     */
    private InteractionResult harvest(BlockState state, Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            boolean dry = isMaxAge(state);
            int count = dry
                    ? 2 + level.getRandom().nextInt(3)
                    : 2 + level.getRandom().nextInt(2);
            Block.popResource(level, pos, new ItemStack(
                    dry ? dryBeansSupplier.get() : greenBeansSupplier.get(),
                    count));
            // UPDATE_CLIENTS sends the reset age to clients. The upper block is then resynced so
            // it matches the lowered age.
            level.setBlock(pos, getStateForAge(RESET_AGE), Block.UPDATE_CLIENTS);
            synchronizeUpper(level, pos);
            // A null player plays the sound for everyone nearby, the picker included. Dry pods use
            // a lower pitch, 0.75 against 1.05.
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES,
                    SoundSource.BLOCKS, 0.8F, dry ? 0.75F : 1.05F);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * This single hook is called after every age change: random tick, bone meal and harvest.
     */
    private void synchronizeUpper(Level level, BlockPos pos) {
        TallCropUpperBlock.synchronize(level, pos, this, upperSupplier);
    }
}
