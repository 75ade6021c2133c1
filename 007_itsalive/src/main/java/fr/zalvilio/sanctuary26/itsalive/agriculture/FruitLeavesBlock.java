/*
 * Fruit-tree leaves that keep the vanilla leaf behaviour and add a FRUITING flag. Each random tick
 * gives a bare leaf a 1 in 256 chance to start fruiting. Using a fruiting leaf, with or without an
 * item, drops one fruit from the supplier and clears the flag. Bare leaves always tick, even when
 * persistent, while fruiting ones tick only when the parent says so, so they keep their fruit
 * until picked.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import com.mojang.serialization.MapCodec;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TintedParticleLeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Feuilles d'arbre fruitier qui se couvrent de fruits au hasard des tics aléatoires.
 *
 * Une fois en fructification, un clic (avec ou sans objet) fait tomber le fruit et les feuilles
 * redeviennent de simples feuilles.
 */
public final class FruitLeavesBlock extends TintedParticleLeavesBlock {

    /**
     * Added next to the parent's leaf properties in createBlockStateDefinition; new blocks start
     * with it false.
     */
    public static final BooleanProperty FRUITING = BooleanProperty.create("fruiting");

    private final Supplier<Item> fruitSupplier;
    /**
     * MapCodec.unit(this) always decodes to this very instance, which keeps the per-instance fruit
     * supplier that a shared static codec could not rebuild.
     */
    private final MapCodec<FruitLeavesBlock> instanceCodec;

    public FruitLeavesBlock(Supplier<Item> fruitSupplier, Properties properties) {
        super(0.01F, properties);
        this.fruitSupplier = fruitSupplier;
        this.instanceCodec = MapCodec.unit(this);
        registerDefaultState(defaultBlockState().setValue(FRUITING, false));
    }

    @Override
    public MapCodec<? extends FruitLeavesBlock> codec() {
        return instanceCodec;
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Les feuilles sans fruits reçoivent toujours des tics aléatoires pour pouvoir fructifier,
        // même quand elles sont persistantes.
        return super.isRandomlyTicking(state) || !state.getValue(FRUITING);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The parent tick runs first, so leaf decay keeps its vanilla behaviour.
        super.randomTick(state, level, pos, random);
        // Le tic parent peut avoir retiré ce bloc : on relit l'état actuel.
        BlockState current = level.getBlockState(pos);
        // current.is(this) skips positions the parent removed; with nextInt(256), a bare leaf
        // fruits on about one random tick in 256.
        if (current.is(this) && !current.getValue(FRUITING) && random.nextInt(256) == 0) {
            level.setBlock(pos, current.setValue(FRUITING, true), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return state.getValue(FRUITING) ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return state.getValue(FRUITING) ? harvest(state, level, pos) : InteractionResult.PASS;
    }

    private InteractionResult harvest(BlockState state, Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            // One fruit per pick, with the stack built from the supplier at harvest time.
            Block.popResource(level, pos, new ItemStack(fruitSupplier.get()));
            // Reusing the clicked state keeps distance, persistence and waterlogging when the flag
            // is cleared.
            level.setBlock(pos, state.setValue(FRUITING, false), Block.UPDATE_CLIENTS);
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    0.7F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's leaf properties must be registered too, or the defaults and the setValue
        // calls on them would fail.
        super.createBlockStateDefinition(builder);
        builder.add(FRUITING);
    }
}
