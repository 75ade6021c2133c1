/*
 * A resin block with LIT and VARIANT states that burns on the server through its
 * CanapliaResinBlockEntity. An unlit block can be lit by flint and steel, a fire charge or a
 * burning projectile. Each of these paths ends in ignite, which sets LIT, starts the entity's burn
 * timer through light(), plays a sound and emits a block-change game event. getTicker attaches the
 * entity's tick on the server only. On the client, animateTick adds crackle and smoke while the
 * block is lit.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.block;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public final class CanapliaResinBlock extends Block implements EntityBlock {
    /**
     * Reuses the standard lit property instead of defining a new one.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /**
     * A separate property instance from the hemp VARIANT, with the same name and enum;
     * getCloneItemStack and the aura refresh read it.
     */
    public static final EnumProperty<CanapliaVariantKey> VARIANT = EnumProperty.create("variant", CanapliaVariantKey.class);

    public CanapliaResinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start unlit with the COMMON variant.
        registerDefaultState(defaultBlockState().setValue(LIT, false).setValue(VARIANT, CanapliaVariantKey.COMMON));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every resin block carries an entity that holds its burn timer.
        return new CanapliaResinBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type) {
        // Returns no ticker on the client; the type check also guarantees that the cast inside the
        // lambda matches the entity.
        if (level.isClientSide() || type != CanapliaContent.RESIN_BLOCK_ENTITY_TYPE) {
            return null;
        }
        return (tickedLevel, pos, tickedState, blockEntity) ->
                CanapliaResinBlockEntity.tick(tickedLevel, pos, tickedState, (CanapliaResinBlockEntity) blockEntity);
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
        // On consomme l'interaction uniquement quand un briquet à amadou, ou une charge
        // de feu, peut réellement être utilisé ; sinon on passe à l'interaction à main vide.
        if (state.getValue(LIT) || !isIgnitionItem(stack)) {
            // An already lit block also falls through to the empty-hand interaction.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        } else if (level.isClientSide()) {
            // The client only reports success; the item use and the lighting happen on the server.
            return InteractionResult.SUCCESS;
        } else {
            // The cast depends on the client case having returned just above.
            igniteWithItem((ServerLevel) level, pos, state, player, hand);
            return InteractionResult.SUCCESS_SERVER;
        }
    }

    @Override
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Only an unlit block hit by a burning projectile on the server is lit.
        if (!(level instanceof ServerLevel serverLevel) || state.getValue(LIT) || !projectile.isOnFire()) {
            return;
        }
        BlockPos pos = hit.getBlockPos();
        // The projectile's own mayInteract check can prevent the lighting.
        if (projectile.mayInteract(serverLevel, pos)) {
            ignite(serverLevel, pos, state, SoundEvents.FIRECHARGE_USE, 0.9F);
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client-side effects run only while the block is lit.
        if (!state.getValue(LIT)) {
            return;
        }
        // On one animate tick in 10 it crackles, with volume between 0.35 and 0.65 and pitch
        // between 0.6 and 1.0.
        if (random.nextInt(10) == 0) {
            level.playLocalSound(
                    pos.getX() + 0.5D,
                    pos.getY() + 0.5D,
                    pos.getZ() + 0.5D,
                    SoundEvents.CAMPFIRE_CRACKLE,
                    SoundSource.BLOCKS,
                    0.35F + random.nextFloat() * 0.3F,
                    0.6F + random.nextFloat() * 0.4F,
                    false);
        }
        // One smoke particle every tick, plus a second one on half of ticks.
        spawnSmoke(level, pos, random);
        if (random.nextBoolean()) {
            spawnSmoke(level, pos, random);
        }
    }

    private static void spawnSmoke(Level level, BlockPos pos, RandomSource random) {
        // The smoke rises from the centre of the top face with a small random drift.
        level.addParticle(
                ParticleTypes.CAMPFIRE_COSY_SMOKE,
                pos.getX() + 0.5D,
                pos.getY() + 1.0D,
                pos.getZ() + 0.5D,
                random.nextDouble() * 0.01D,
                random.nextDouble() * 0.02D,
                random.nextDouble() * 0.01D);
    }

    private static boolean isIgnitionItem(ItemStack stack) {
        // Only these two items count as igniters; every other item falls through in useItemOn.
        return stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE);
    }

    private static void igniteWithItem(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            Player player,
            InteractionHand hand) {
        // Reads the stack from the player's hand again rather than taking it from useItemOn.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.FLINT_AND_STEEL)) {
            // Durability is taken only from a ServerPlayer, but the stat and the lighting happen
            // either way.
            if (player instanceof ServerPlayer serverPlayer) {
                stack.hurtAndBreak(1, level, serverPlayer, item -> {});
            }
            player.awardStat(Stats.ITEM_USED.get(Items.FLINT_AND_STEEL));
            ignite(level, pos, state, SoundEvents.FLINTANDSTEEL_USE, 1.0F);
            return;
        }

        // La charge de feu est consommée une à la fois ; consume gère les piles
        // et le mode créatif.
        stack.consume(1, player);
        player.awardStat(Stats.ITEM_USED.get(Items.FIRE_CHARGE));
        ignite(level, pos, state, SoundEvents.FIRECHARGE_USE, 0.9F);
    }

    private static void ignite(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            SoundEvent sound,
            float pitch) {
        // Built from the current state, so VARIANT is preserved.
        BlockState lit = state.setValue(LIT, true);
        // On garde VARIANT via l'état conservé.
        level.setBlock(pos, lit, Block.UPDATE_ALL);
        // Without light() the entity's timer would still be 0, and the next server tick would put
        // the fire out and remove the block at once.
        if (level.getBlockEntity(pos) instanceof CanapliaResinBlockEntity resin) {
            resin.light();
        }
        // The pitch ranges from the given value to 0.2 above it.
        level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, pitch + level.getRandom().nextFloat() * 0.2F);
        // The game event carries the new lit state.
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(lit));
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block gives the resin item of the state's variant.
        return new ItemStack(CanapliaContent.family(state.getValue(VARIANT)).resin());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers both properties; the default values are set in the constructor.
        builder.add(LIT, VARIANT);
    }
}
