/*
 * Turns redstone power into jets of particles that leave the block's front face, choosing the
 * particle from one stored catalyst item. On each server tick the block reads the strongest
 * neighbouring signal and derives an emission interval from it. On matching ticks, emit asks
 * ParticuleurParticleTable for a particle and sends a burst scaled by the power. The catalyst is
 * also exposed as a one-slot WorldlyContainer. Changes made through the catalyst methods, setItem
 * and clearContent run sync, which marks the entity dirty and pushes its data to clients.
 */
package fr.zalvilio.sanctuary26.redstoner.block.entity;

import fr.zalvilio.sanctuary26.redstoner.block.ParticuleurBlock;
import fr.zalvilio.sanctuary26.redstoner.particle.ParticuleurParticleTable;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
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
 * Stores the single catalyst that turns redstone power into directional particles.
 *
 * <p>The catalyst is exposed as a one-slot container so it can be inserted through any face except the
 * front; it cannot be extracted through automation.</p>
 */
public final class ParticuleurBlockEntity extends BlockEntity implements WorldlyContainer {
    private static final String CATALYST_KEY = "Catalyst";
    private static final int CATALYST_SLOT = 0;
    private static final int[] CATALYST_SLOTS = new int[]{CATALYST_SLOT};

    private ItemStack catalyst = ItemStack.EMPTY;

    public ParticuleurBlockEntity(BlockPos pos, BlockState state) {
        super(RedStonerRegistries.particuleurBlockEntityType(state), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ParticuleurBlockEntity particuleur) {
        // Only a ServerLevel can send particles, so any other level returns here.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        int power = level.getBestNeighborSignal(pos);
        if (power <= 0) {
            return;
        }

        // Stronger redstone power shortens the interval between emissions.
        int interval = Math.max(1, 9 - (power + 1) / 2);
        // Power 1 gives an interval of 8 ticks, and power 15 gives 1 (9 minus 8). Adding the
        // packed position staggers blocks onto different ticks, and floorMod keeps the remainder
        // non-negative when the sum is negative.
        if (Math.floorMod(level.getGameTime() + pos.asLong(), interval) == 0) {
            particuleur.emit(serverLevel, state, power);
        }
    }

    /**
     * Returns a one-count copy, so callers cannot alter the stored stack through it, unlike
     * getItem.
     */
    public ItemStack getCatalyst() {
        return this.catalyst.isEmpty() ? ItemStack.EMPTY : this.catalyst.copyWithCount(1);
    }

    public boolean hasSameCatalyst(ItemStack stack) {
        return !this.catalyst.isEmpty() && ItemStack.isSameItemSameComponents(this.catalyst, stack);
    }

    /**
     * Stores one item of the given stack and returns the old catalyst. The given stack is not
     * shrunk here.
     */
    public ItemStack replaceCatalyst(ItemStack stack) {
        ItemStack previous = getCatalyst();
        this.catalyst = stack.copyWithCount(1);
        sync();
        return previous;
    }

    public ItemStack extractCatalyst() {
        ItemStack extracted = getCatalyst();
        this.catalyst = ItemStack.EMPTY;
        sync();
        return extracted;
    }

    /**
     * Copies only the catalyst into the stack's block entity data.
     */
    public void saveToItem(ItemStack stack, HolderLookup.Provider lookup) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, lookup);
        saveCustomOnly(output);
        BlockItem.setBlockEntityData(stack, RedStonerRegistries.particuleurBlockEntityType(getBlockState()), output);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!this.catalyst.isEmpty()) {
            output.store(CATALYST_KEY, ItemStack.CODEC, this.catalyst.copyWithCount(1));
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.catalyst = input.read(CATALYST_KEY, ItemStack.CODEC)
                .map(stack -> stack.copyWithCount(1))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        return saveCustomOnly(lookup);
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return this.catalyst.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Hands out the stored stack itself rather than a copy.
        return slot == CATALYST_SLOT ? this.catalyst : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Any positive amount takes the whole catalyst, at most one item, and syncs.
        if (slot != CATALYST_SLOT || amount <= 0) {
            return ItemStack.EMPTY;
        }
        return extractCatalyst();
    }

    /**
     * Performs the same removal as removeItem but skips sync, so nothing is marked changed or sent
     * to clients.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot != CATALYST_SLOT) {
            return ItemStack.EMPTY;
        }
        ItemStack extracted = getCatalyst();
        this.catalyst = ItemStack.EMPTY;
        return extracted;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != CATALYST_SLOT) {
            return;
        }
        // Any count placed here is reduced to a single item.
        this.catalyst = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        sync();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only an empty slot accepts, so automation can fill the catalyst but never swap it.
        return slot == CATALYST_SLOT && this.catalyst.isEmpty() && !stack.isEmpty();
    }

    @Override
    public void clearContent() {
        if (!this.catalyst.isEmpty()) {
            this.catalyst = ItemStack.EMPTY;
            sync();
        }
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // The same shared array is returned for every face.
        return CATALYST_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Insertion through the front face, where the particles leave, is refused.
        return canPlaceItem(slot, stack) && side != getBlockState().getValue(ParticuleurBlock.FACING);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return false;
    }

    private void emit(ServerLevel level, BlockState state, int power) {
        Direction facing = state.getValue(ParticuleurBlock.FACING);
        ParticleOptions particle = ParticuleurParticleTable.createParticle(this.catalyst, this.worldPosition, facing, level.getRandom());
        // A null from the table falls back to cloud particles.
        if (particle == null) {
            particle = ParticleTypes.CLOUD;
        }

        // The origin sits 0.58 blocks from the centre along the facing, which is 0.08 past the
        // front face, so particles start outside the block.
        Vec3 origin = Vec3.atCenterOf(this.worldPosition).add(
                facing.getStepX() * 0.58D,
                facing.getStepY() * 0.58D,
                facing.getStepZ() * 0.58D);
        // At power 15 this gives 6 particles, speed 0.035 + 0.135 = 0.17 and spread 0.0285. At
        // power 1 it gives 1 particle, speed 0.044 and spread 0.0075.
        int count = 1 + power / 3;
        double speed = 0.035D + power * 0.009D;
        double spread = 0.006D + power * 0.0015D;
        for (int i = 0; i < count; i++) {
            double velocityX = facing.getStepX() * speed + level.getRandom().triangle(0.0D, spread);
            double velocityY = facing.getStepY() * speed + level.getRandom().triangle(0.0D, spread);
            double velocityZ = facing.getStepZ() * speed + level.getRandom().triangle(0.0D, spread);
            // With a count of 0, sendParticles spawns one particle and uses the three values as
            // its motion, scaled by the final 1.0. Each pass therefore sends one particle along
            // the facing, with triangle jitter of up to plus or minus spread on each axis.
            level.sendParticles(particle, origin.x, origin.y, origin.z, 0, velocityX, velocityY, velocityZ, 1.0D);
        }
    }

    /**
     * level is null before the entity is placed, so only setChanged runs then.
     */
    private void sync() {
        setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
