// Stand-in for Minecraft 26.1.2's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    /** By block id; the stand-in codec keeps the block's default property values. */
    public static final Codec<BlockState> CODEC =
            Codec.STRING.xmap(id -> BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).defaultBlockState(),
                    state -> BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.builtInRegistryHolder().is(tag);
    }

    public boolean isAir() {
        return block.properties().isAir();
    }

    public boolean canBeReplaced() {
        return block.properties().isReplaceable();
    }

    /** The state's property values. */
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>> java.util.Optional<T> getOptionalValue(Property<T> property) {
        return hasProperty(property) ? java.util.Optional.of(getValue(property)) : java.util.Optional.empty();
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + block);
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateOf(changed);
    }

    /** The same state with one more property; used by blocks to build their default state. */
    public <T extends Comparable<T>, V extends T> BlockState withProperty(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateOf(changed);
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public SoundType getSoundType() {
        return block.properties().soundType();
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return block.properties().mapColor();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /**
     * The share of the block that the player breaks per tick (1 when instant, 0 when unbreakable): its speed for the
     * block (the held item's) / the hardness / 30, or / 100 when the block needs a tool that the player doesn't hold.
     */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0.0F) {
            return 0.0F;
        }
        return hardness == 0.0F ? 1.0F : player.getDestroySpeed(this) / hardness / (player.hasCorrectToolForDrops(this) ? 30.0F : 100.0F);
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties().requiresTool();
    }

    public PushReaction getPistonPushReaction() {
        return block.properties().pushReaction();
    }

    /** The light level the block gives off, 0 to 15. */
    public int getLightEmission() {
        return block.properties().lightEmission(this);
    }

    /** Shapes are not rebuilt: a block with collision is a full block, any other has no collision shape. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return blocksMotion() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /** Shapes are not rebuilt: a block that blocks motion counts as solid. */
    public boolean isSolid() {
        return blocksMotion();
    }

    /** Whether the block stops sky light (air and blocks made with noOcclusion or noCollision don't). */
    public boolean canOcclude() {
        return block.properties().canOcclude() && !isAir();
    }

    public boolean blocksMotion() {
        return block.properties().hasCollision() && !isAir();
    }

    /** Shapes are not rebuilt: a block with collision that is no fluid counts as a full block. */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return blocksMotion() && getFluidState().isEmpty();
    }

    public FluidState getFluidState() {
        return block.fluidState(this);
    }

    public boolean liquid() {
        return !getFluidState().isEmpty();
    }

    /** Shapes are not rebuilt: a full block's faces are sturdy. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return isCollisionShapeFullBlock(level, pos);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        block.entityInside(this, level, pos, entity, InsideBlockEffectApplier.NONE, true);
    }

    public boolean isRandomlyTicking() {
        return block.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    /** Runs the tick the block scheduled. */
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.tick(this, level, pos, random);
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        block.onProjectileHit(level, state, hit, projectile);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock,
            net.minecraft.world.level.redstone.Orientation orientation, boolean movedByPiston) {
        block.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos,
            BlockState neighborState, RandomSource random) {
        return block.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return block.getCloneItemStack(level, pos, this, includeData);
    }

    public boolean isSignalSource() {
        return block.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getDirectSignal(this, level, pos, direction);
    }

    /** Shapes are not rebuilt: a full block that sends no power itself carries the strong power it gets. */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return isCollisionShapeFullBlock(level, pos) && !isSignalSource();
    }

    public boolean hasAnalogOutputSignal() {
        return block.hasAnalogOutputSignal(this);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        return block.getAnalogOutputSignal(this, level, pos);
    }

    /** The block's side effects of being replaced, on the server. */
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    /** A player uses this block with the item in hand (the game's first try). */
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    /** A player uses this block with an empty hand, or when the held item did nothing with it. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(block) + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
