/*
 * Crops that are picked by using them once they reach the inherited maximum age. The server drops
 * a produce stack of random size, resets the block to resetAge, lets subclasses react through
 * afterHarvest, and plays a pick sound. Bone meal in hand never harvests, so it keeps its normal
 * use.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Adds right-click harvesting to crops.
 *
 * Using a crop at max age drops its produce and resets it to a fixed age, so it regrows without
 * being replanted.
 */
public class HarvestableCropBlock extends AgriculturalCropBlock {

    private final Supplier<Item> produceSupplier;
    /**
     * Age the crop returns to after a harvest; the inherited getStateForAge builds that state.
     */
    private final int resetAge;
    private final int minimumYield;
    private final int bonusYield;

    public HarvestableCropBlock(Supplier<Item> seedSupplier, Supplier<Item> produceSupplier, int resetAge, int minimumYield, int bonusYield, Properties properties) {
        super(seedSupplier, properties);
        this.produceSupplier = produceSupplier;
        this.resetAge = resetAge;
        this.minimumYield = minimumYield;
        this.bonusYield = bonusYield;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A held item other than bone meal harvests a ripe crop; bone meal and unripe crops PASS
        // on to the item's own use.
        if (!stack.is(Items.BONE_MEAL) && isMaxAge(state)) {
            return harvest(state, level, pos);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return isMaxAge(state) ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    private InteractionResult harvest(BlockState state, Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            // Yield is minimumYield plus 0 to bonusYield, so with 1 and 2 it is 1, 2 or 3. The
            // guard keeps nextInt from getting a bound of zero or less when bonusYield is not
            // positive.
            int count = minimumYield + (bonusYield <= 0 ? 0 : level.getRandom().nextInt(bonusYield + 1));
            Block.popResource(level, pos, new ItemStack(produceSupplier.get(), count));
            BlockState resetState = getStateForAge(resetAge);
            // The block is reset before afterHarvest runs so the hook sees the new stem state. On
            // the client nothing changes and SUCCESS is still returned.
            level.setBlock(pos, resetState, Block.UPDATE_CLIENTS);
            afterHarvest(level, pos, resetState);
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    0.8F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
        return InteractionResult.SUCCESS;
    }

    /** Hook for composite crops that must update attached blocks immediately after a harvest. */
    protected void afterHarvest(Level level, BlockPos pos, BlockState resetState) {
    }
}
