/*
 * Block entity for a pulley head that stores one optional linked position, saves it and syncs it
 * to clients. The constructor picks the current or legacy block entity type from the block state,
 * so both pulley head blocks share this class. Setting or clearing the link marks the entity dirty
 * and sends a block update, and the update tag carries the same data as the save.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.block.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlockEntityTypes;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Persists the position this pulley head is connected to. */
public final class PulleyHeadBlockEntity extends BlockEntity {
    private static final String CONNECTED_POS_TAG = "ConnectedPos";

    private BlockPos connectedPos;

    public PulleyHeadBlockEntity(BlockPos pos, BlockState state) {
        // A legacy pulley head state gets the legacy type and any other state the current type, so
        // each block pairs with its own registered type.
        super(state.is(ILikeToMoveItBlocks.LEGACY_SPIDERMAN_PULLEY_HEAD)
                ? ILikeToMoveItBlockEntityTypes.LEGACY_SPIDERMAN_PULLEY_HEAD
                : ILikeToMoveItBlockEntityTypes.PULLEY_HEAD, pos, state);
    }

    public Optional<BlockPos> connectedPos() {
        return Optional.ofNullable(connectedPos);
    }

    public boolean isConnectedTo(BlockPos pos) {
        // Null-safe: an unlinked head returns false for every position.
        return connectedPos != null && connectedPos.equals(pos);
    }

    public void setConnectedPos(BlockPos connectedPos) {
        // Stores an immutable copy; passing null fails at immutable(), so unlinking goes through
        // clearConnectedPos.
        this.connectedPos = connectedPos.immutable();
        sync();
    }

    public void clearConnectedPos() {
        // Returns early when already unlinked, so no dirty mark or client update is sent for a
        // no-op.
        if (connectedPos == null) return;
        this.connectedPos = null;
        sync();
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (connectedPos != null) output.putLong(CONNECTED_POS_TAG, connectedPos.asLong());
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing tag leaves the head unlinked (null).
        connectedPos = input.getLong(CONNECTED_POS_TAG).map(BlockPos::of).orElse(null);
    }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        return saveCustomOnly(lookup);
    }

    private void sync() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
