/*
 * Block entity for a placed portal block that records which portal definition made it, which
 * endpoint it belongs to and where its frame origin is. configure sets all three and pushes the
 * change to clients. The values persist through saveAdditional and loadAdditional, and the same
 * fields reach clients through the update tag. When the block is removed on the server, a
 * non-empty endpoint is deactivated in PortalSavedData, so the endpoint string ties this block to
 * the saved portal state.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.block.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.portal.PortalSavedData;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlockEntityTypes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Tracks the source definition and frame for cleanup. */
public final class PortalBlockEntity extends BlockEntity {
    private static final String DEFINITION_TAG = "Definition";
    private static final String ENDPOINT_TAG = "Endpoint";
    private static final String ORIGIN_TAG = "Origin";
    /**
     * An empty string marks "not configured"; empty values are left out of the save, and loading
     * falls back to "" again.
     */
    private String definition = "";
    private String endpoint = "";
    /**
     * Null until configure or a load sets it; frameOrigin exposes it as an Optional.
     */
    private BlockPos origin;

    public PortalBlockEntity(BlockPos pos, BlockState state) {
        super(ILikeToMoveItBlockEntityTypes.PORTAL, pos, state);
    }

    public void configure(Identifier definitionId, String endpointId, BlockPos frameOrigin) {
        this.definition = definitionId.toString();
        this.endpoint = endpointId;
        // Copied with immutable() so a mutable position passed in by the caller cannot change the
        // stored origin later.
        this.origin = frameOrigin.immutable();
        sync();
    }

    public Optional<Identifier> definitionId() {
        // Malformed stored text makes tryParse return null, which becomes an empty Optional
        // instead of an exception.
        return Optional.ofNullable(Identifier.tryParse(definition));
    }

    public String endpointId() {
        return endpoint;
    }

    public Optional<BlockPos> frameOrigin() {
        return Optional.ofNullable(origin);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!definition.isEmpty()) output.putString(DEFINITION_TAG, definition);
        if (!endpoint.isEmpty()) output.putString(ENDPOINT_TAG, endpoint);
        // Packed into a single long with asLong; loadAdditional unpacks it with BlockPos.of, and a
        // missing tag restores null.
        if (origin != null) output.putLong(ORIGIN_TAG, origin.asLong());
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.definition = input.getStringOr(DEFINITION_TAG, "");
        this.endpoint = input.getStringOr(ENDPOINT_TAG, "");
        this.origin = input.getLong(ORIGIN_TAG).map(BlockPos::of).orElse(null);
    }

    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only on the server side and only for a configured endpoint; client copies and
        // unconfigured blocks skip the saved-data update. This runs before the superclass removal
        // logic.
        if (level instanceof ServerLevel serverLevel && !endpoint.isEmpty())
            PortalSavedData.get(serverLevel.getServer()).deactivate(endpoint);
        super.preRemoveSideEffects(pos, state);
    }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        // Clients get the same custom fields as the save, so definition, endpoint and origin are
        // visible client-side.
        return saveCustomOnly(lookup);
    }

    /**
     * Marks the chunk dirty and sends a block update with unchanged old and new state, which only
     * refreshes the block entity data on clients; before the entity has a level only setChanged
     * runs.
     */
    private void sync() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
