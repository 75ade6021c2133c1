/*
 * Turns a berry-bush block into a coffee bush that grows through the inherited AGE stages. Once
 * AGE is at least 2, using it by hand or with any item but bone meal drops coffee cherries and
 * sets it back to AGE 1 so it can ripen again. Entities pass through it unharmed, and pick-block
 * gives coffee beans.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CoffeeBushBlock extends SweetBerryBushBlock {

    public CoffeeBushBlock(Properties properties) {
        super(properties);
    }

    /**
     * Pick-block returns coffee beans, not the cherries this bush drops.
     */
    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(ItsAliveItems.COFFEE_BEANS);
    }

    @Override
    protected void entityInside(
            BlockState state,
            Level level,
            BlockPos pos,
            Entity entity,
            InsideBlockEffectApplier effects,
            boolean intersects) {
        // Unlike berry bushes, coffee bushes neither slow nor hurt entities inside them.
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
        // Bone meal never triggers a harvest, even on a ripe bush; PASS leaves it to the item's
        // own use.
        if (stack.is(Items.BONE_MEAL)) {
            return InteractionResult.PASS;
        }
        return state.getValue(AGE) >= 2 ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit) {
        return state.getValue(AGE) >= 2 ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    private InteractionResult harvest(BlockState state, Level level, BlockPos pos) {
        // Only the server drops items and changes the block; the client still returns SUCCESS
        // below.
        if (!level.isClientSide()) {
            int age = state.getValue(AGE);
            // Riper bushes give more. AGE 3 yields 2 + nextInt(3), which is 2 to 4 cherries, while
            // AGE 2 yields 1 + nextInt(2), which is 1 or 2.
            int count = age == 3 ? 2 + level.getRandom().nextInt(3) : 1 + level.getRandom().nextInt(2);
            Block.popResource(level, pos, new ItemStack(ItsAliveItems.COFFEE_CHERRIES, count));
            // Resetting to AGE 1 rather than 0 keeps the bush ready to ripen again; UPDATE_CLIENTS
            // sends the change to clients without notifying neighbours.
            level.setBlock(pos, state.setValue(AGE, 1), Block.UPDATE_CLIENTS);
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    0.8F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
        return InteractionResult.SUCCESS;
    }
}
