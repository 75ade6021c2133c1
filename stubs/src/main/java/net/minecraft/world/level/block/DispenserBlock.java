// Stand-in for Minecraft 26.1.2's DispenserBlock: fires one stack of its slots through each item's registered behaviour when it gets power.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.dispenser.ProjectileDispenseBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.Vec3;

public class DispenserBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = DirectionalBlock.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;
    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>();
    private static final DispenseItemBehavior DEFAULT_BEHAVIOR = new DefaultDispenseItemBehavior();

    public DispenserBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().withProperty(FACING, Direction.NORTH).withProperty(TRIGGERED, false));
    }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    public static void registerProjectileBehavior(ItemLike item) {
        registerBehavior(item, new ProjectileDispenseBehavior(item.asItem()));
    }

    /** The behaviour registered for the stack's item, else dropping it. */
    protected DispenseItemBehavior getDispenseMethod(Level level, ItemStack stack) {
        return DISPENSER_REGISTRY.getOrDefault(stack.getItem(), DEFAULT_BEHAVIOR);
    }

    /** Just outside the face, where items and projectiles leave. */
    public static Position getDispensePosition(BlockSource source) {
        Direction facing = source.state().getValue(FACING);
        return Vec3.atCenterOf(source.pos()).add(facing.getStepX() * 0.7D, facing.getStepY() * 0.7D, facing.getStepZ() * 0.7D);
    }

    /** Power coming on fires once; it fires again only after the power went off. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, Orientation orientation, boolean movedByPiston) {
        // Only this position is checked for power, unlike the game, which also counts power at the
        // block above.
        boolean powered = level.hasNeighborSignal(pos);
        boolean triggered = state.getValue(TRIGGERED);
        // This stub fires at once inside neighborChanged; the game sets triggered, schedules a
        // tick four game ticks later and fires from that tick.
        if (powered && !triggered && level instanceof ServerLevel serverLevel) {
            level.setBlock(pos, state.withProperty(TRIGGERED, true), UPDATE_CLIENTS);
            dispenseFrom(serverLevel, level.getBlockState(pos), pos);
        } else if (!powered && triggered) {
            level.setBlock(pos, state.withProperty(TRIGGERED, false), UPDATE_CLIENTS);
        }
    }

    /** Fires a random non-empty slot through its item's behaviour and keeps what the behaviour hands back. */
    protected void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof DispenserBlockEntity dispenser)) {
            return;
        }
        int[] filled = java.util.stream.IntStream.range(0, dispenser.getContainerSize())
                .filter(slot -> !dispenser.getItem(slot).isEmpty()).toArray();
        if (filled.length == 0) {
            // The game also sends a block-activate game event here; this stub only plays the level
            // event.
            level.levelEvent(1001, pos, 0);
            return;
        }
        int slot = filled[level.getRandom().nextInt(filled.length)];
        ItemStack stack = dispenser.getItem(slot);
        dispenser.setItem(slot, getDispenseMethod(level, stack).dispense(new BlockSource(level, pos, state), stack));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }
}
