/*
 * Holds a single item type in a quantity far beyond one stack. The item is kept as a one-count
 * template and the amount in a long. Insert and extract change these two fields, and each change
 * goes through sync, which marks the entity dirty and pushes its custom data to clients. Saving,
 * loading and saveToItem share the StoredItem and StoredCount keys. Loading normalizes the pair so
 * that an empty item or a non-positive count reads as empty.
 */
package fr.zalvilio.sanctuary26.redstoner.block.entity;

import fr.zalvilio.sanctuary26.redstoner.block.DrawerBlock;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Persists one simple, homogeneous item storage for a drawer block. The stored item is kept with a count
 * of one; the actual quantity is held in an internal long counter.
 */
public class DrawerBlockEntity extends BlockEntity implements ItemOwner {
    /**
     * Template only: its count stays at one and never reflects the amount held.
     */
    private ItemStack storedItem = ItemStack.EMPTY;
    private long storedCount;

    public DrawerBlockEntity(BlockPos pos, BlockState state) {
        super(RedStonerRegistries.drawerBlockEntityType(state), pos, state);
    }

    /**
     * Either field alone marks the drawer empty, so the getters never expose a leftover item with
     * a zero count.
     */
    public boolean isEmpty() {
        return storedCount <= 0L || storedItem.isEmpty();
    }

    public ItemStack getStoredItem() {
        return isEmpty() ? ItemStack.EMPTY : storedItem.copyWithCount(1);
    }

    public long getStoredCount() {
        return isEmpty() ? 0L : storedCount;
    }

    /**
     * Uses the item's default maximum stack size, ignoring components, and this caps each
     * extraction.
     */
    public int getStoredStackLimit() {
        return isEmpty() ? 0 : storedItem.getItem().getDefaultMaxStackSize();
    }

    /** Adds at most the supplied amount and returns the number accepted. The source stack is never mutated. */
    public int insert(ItemStack source, int requested) {
        // A request of zero or less, or an item whose type or components differ from the stored
        // one, yields 0 with no change.
        if (source.isEmpty() || requested <= 0 || !canAccept(source)) {
            return 0;
        }

        // Accepts no more than the source holds: asking for 40 from a stack of 32 inserts 32.
        int inserted = Math.min(requested, source.getCount());
        // An empty drawer adopts the source, components included, as its new template.
        if (isEmpty()) {
            storedItem = source.copyWithCount(1);
        }
        storedCount = saturatedAdd(storedCount, inserted);
        sync();
        return inserted;
    }

    /** Extracts at most one vanilla stack. */
    public ItemStack extract(int requested) {
        if (isEmpty() || requested <= 0) {
            return ItemStack.EMPTY;
        }

        // Capped by the request, the stock and the stack limit: with 100 stored, asking for 80 of
        // a 64-stack item returns 64 and leaves 36. The int cast cannot truncate, because the
        // value never exceeds the int stack limit.
        int extracted = (int) Math.min(Math.min(requested, storedCount), getStoredStackLimit());
        ItemStack result = storedItem.copyWithCount(extracted);
        storedCount -= extracted;
        // Reaching zero resets the template through clear, which also syncs.
        if (storedCount <= 0L) {
            clear();
        } else {
            sync();
        }
        return result;
    }

    /**
     * Writes only the custom fields, without position or type id, into the stack's block entity
     * data, so the item carries the drawer contents.
     */
    public void saveToItem(ItemStack stack, HolderLookup.Provider lookup) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, lookup);
        saveCustomOnly(output);
        BlockItem.setBlockEntityData(stack, RedStonerRegistries.drawerBlockEntityType(getBlockState()), output);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty drawer writes no keys, so loading then falls back to EMPTY and 0.
        if (!isEmpty()) {
            output.store("StoredItem", ItemStack.CODEC, storedItem.copyWithCount(1));
            output.putLong("StoredCount", storedCount);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        storedItem = input.read("StoredItem", ItemStack.CODEC)
                .map(stack -> stack.copyWithCount(1))
                .orElse(ItemStack.EMPTY);
        storedCount = input.getLongOr("StoredCount", 0L);
        // Resets half-set data from the tag, such as a count with no item, to a fully empty
        // drawer.
        if (storedCount <= 0L || storedItem.isEmpty()) {
            storedItem = ItemStack.EMPTY;
            storedCount = 0L;
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * The client copy receives the same item and count that the save holds.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        return saveCustomOnly(lookup);
    }

    @Override
    public Level level() {
        return level;
    }

    /**
     * Places this ItemOwner at the block centre, with a yaw taken from the block's FACING
     * property.
     */
    @Override
    public Vec3 position() {
        return Vec3.atCenterOf(worldPosition);
    }

    @Override
    public float getVisualRotationYInDegrees() {
        return getBlockState().getValue(DrawerBlock.FACING).toYRot();
    }

    private boolean canAccept(ItemStack source) {
        return isEmpty() || ItemStack.isSameItemSameComponents(storedItem, source);
    }

    private void clear() {
        storedItem = ItemStack.EMPTY;
        storedCount = 0L;
        sync();
    }

    /**
     * level is null until the entity is attached to a world, and then only the dirty mark is set.
     */
    private void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Clamps at Long.MAX_VALUE: with left at MAX minus 3 and right 5, the result is MAX rather
     * than a negative wrap. The check is written as a subtraction so that it cannot overflow
     * itself.
     */
    private static long saturatedAdd(long left, int right) {
        if (Long.MAX_VALUE - left < right) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }
}
