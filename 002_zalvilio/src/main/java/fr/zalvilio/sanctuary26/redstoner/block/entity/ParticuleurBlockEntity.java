/*
 * Holds one catalyst item that decides which particle a redstone-powered particuleur block emits
 * from its facing side. serverTick reads neighbour signal strength to pick an emission interval.
 * emit sends particles whose count, speed and spread grow with power. Catalyst changes go through
 * sync, which marks the entity dirty and pushes the block to clients. The catalyst is also exposed
 * as a single-slot insert-only container for automation.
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

public final class ParticuleurBlockEntity extends BlockEntity implements WorldlyContainer {
    private static final String CATALYST_KEY = "Catalyst";
    private static final int CATALYST_SLOT = 0;
    private static final int[] CATALYST_SLOTS = {CATALYST_SLOT};

    /**
     * Always either EMPTY or a stack of count 1; each setter copies with count 1.
     */
    private ItemStack catalyst = ItemStack.EMPTY;

    public ParticuleurBlockEntity(BlockPos pos, BlockState state) {
        super(RedStonerRegistries.particuleurBlockEntityType(state), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ParticuleurBlockEntity particuleur) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Unpowered blocks emit nothing and skip the interval calculation.
        int power = level.getBestNeighborSignal(pos);
        if (power <= 0) {
            return;
        }

        // Stronger power means shorter gaps: power 15 gives 9 - 8 = 1 (every tick), power 3 gives
        // 9 - 2 = 7, power 1 gives 8.
        int interval = Math.max(1, 9 - ((power + 1) / 2));
        // Adding the packed position staggers blocks sharing an interval so they do not all fire
        // on the same tick; floorMod keeps the result non-negative for negative positions.
        if (Math.floorMod(level.getGameTime() + pos.asLong(), interval) == 0) {
            particuleur.emit(serverLevel, state, power);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored catalyst.
     */
    public ItemStack getCatalyst() {
        return this.catalyst.isEmpty() ? ItemStack.EMPTY : this.catalyst.copyWithCount(1);
    }

    public boolean hasSameCatalyst(ItemStack stack) {
        return !this.catalyst.isEmpty() && ItemStack.isSameItemSameComponents(this.catalyst, stack);
    }

    /**
     * Returns the old catalyst, or EMPTY, so the caller can give it back to the player.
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
     * Writes only the custom data, not position or id, into the item's block entity data so the
     * catalyst survives being picked up as an item.
     */
    public void saveToItem(ItemStack stack, HolderLookup.Provider lookup) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, lookup);
        saveCustomOnly(output);
        BlockItem.setBlockEntityData(stack, RedStonerRegistries.particuleurBlockEntityType(getBlockState()), output);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Nothing is written when empty; loading then falls back to EMPTY.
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

    /**
     * Sends the custom data, including the catalyst, to clients on chunk load and on
     * sendBlockUpdated.
     */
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
        // Returns the stored stack itself, unlike getCatalyst, which copies.
        return slot == CATALYST_SLOT ? this.catalyst : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Any positive amount removes the whole catalyst, since it holds a single item.
        return slot == CATALYST_SLOT && amount > 0 ? extractCatalyst() : ItemStack.EMPTY;
    }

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
        this.catalyst = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        sync();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Accepts an item only into an empty slot, so automation cannot replace an existing
        // catalyst.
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
        return CATALYST_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Refuses insertion through the facing side, the side particles come out of.
        return canPlaceItem(slot, stack) && side != getBlockState().getValue(ParticuleurBlock.FACING);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation can never pull the catalyst out.
        return false;
    }

    private void emit(ServerLevel level, BlockState state, int power) {
        Direction facing = state.getValue(ParticuleurBlock.FACING);
        ParticleOptions particle = ParticuleurParticleTable.createParticle(
                this.catalyst,
                this.worldPosition,
                facing,
                level.getRandom());
        // Falls back to cloud particles when the table returns null, e.g. when no catalyst is set.
        if (particle == null) {
            particle = ParticleTypes.CLOUD;
        }

        // Starts 0.58 blocks from the centre, just past the 0.5 face, so particles appear outside
        // the block.
        Vec3 origin = Vec3.atCenterOf(this.worldPosition).add(
                facing.getStepX() * 0.58D,
                facing.getStepY() * 0.58D,
                facing.getStepZ() * 0.58D);
        // At power 15: 6 particles, speed 0.035 + 0.135 = 0.17, spread 0.006 + 0.0225 = 0.0285.
        int count = 1 + (power / 3);
        double speed = 0.035D + power * 0.009D;
        double spread = 0.006D + power * 0.0015D;
        for (int i = 0; i < count; i++) {
            double velocityX = facing.getStepX() * speed + level.getRandom().triangle(0.0D, spread);
            double velocityY = facing.getStepY() * speed + level.getRandom().triangle(0.0D, spread);
            double velocityZ = facing.getStepZ() * speed + level.getRandom().triangle(0.0D, spread);
            // A count of 0 makes the three offsets act as a velocity scaled by 1.0, so each
            // particle moves along the facing direction with its own jitter.
            level.sendParticles(particle, origin.x, origin.y, origin.z, 0, velocityX, velocityY, velocityZ, 1.0D);
        }
    }

    /**
     * Marks the entity for saving and, when in a level, resends it to clients so they render the
     * new catalyst.
     */
    private void sync() {
        setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
