package fr.zalvilio.sanctuary26.ouch.block;

import fr.zalvilio.sanctuary26.ouch.entity.WeatherTntEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Weather TNT as a block. It is lit as TNT is (flint and steel or a fire charge, a burning projectile, redstone
 * power) and then becomes a primed WeatherTntEntity, which clears the weather when its fuse runs out.
 */
public class WeatherTntBlock extends Block
{
    public WeatherTntBlock(Properties properties)
    {
        super(properties);
    }

    /**
     * Lights Weather TNT at pos without an igniter, as a dispenser does. Only a server level spawns it: false
     * elsewhere.
     */
    public static boolean prime(Level level, BlockPos pos)
    {
        return prime(level, pos, null);
    }

    private static boolean prime(Level level, BlockPos pos, LivingEntity igniter)
    {
        if (!(level instanceof ServerLevel))
        {
            return false;
        }
        WeatherTntEntity primed = new WeatherTntEntity(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, igniter);
        level.addFreshEntity(primed);
        level.playSound(null, primed.getX(), primed.getY(), primed.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(igniter, GameEvent.PRIME_FUSE, pos);
        return true;
    }

    /** The block is replaced by its primed entity. */
    private static void primeAndRemove(Level level, BlockPos pos, LivingEntity igniter)
    {
        if (prime(level, pos, igniter))
        {
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        if (!oldState.is(state.getBlock()) && level.hasNeighborSignal(pos))
        {
            primeAndRemove(level, pos, null);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, Orientation orientation, boolean movedByPiston)
    {
        if (level.hasNeighborSignal(pos))
        {
            primeAndRemove(level, pos, null);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        if (!stack.is(Items.FLINT_AND_STEEL) && !stack.is(Items.FIRE_CHARGE))
        {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        if (prime(level, pos, player))
        {
            level.removeBlock(pos, false);
            if (stack.is(Items.FLINT_AND_STEEL))
            {
                stack.hurtAndBreak(1, player, hand);
            }
            else
            {
                stack.consume(1, player);
            }
            player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile)
    {
        // A burning arrow or fireball lights it where its owner may change blocks.
        if (level instanceof ServerLevel serverLevel && projectile.isOnFire() && projectile.mayInteract(serverLevel, hit.getBlockPos()))
        {
            primeAndRemove(level, hit.getBlockPos(), projectile.getOwner() instanceof LivingEntity owner ? owner : null);
        }
    }
}
