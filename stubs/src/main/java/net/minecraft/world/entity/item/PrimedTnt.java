// Stand-in for Minecraft 26.1.2's PrimedTnt: lit TNT that is gone when its fuse runs out (the explosion is not rebuilt).
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PrimedTnt extends Entity {
    private final LivingEntity owner;
    private int fuse = 80;
    private BlockState blockState = Blocks.TNT.defaultBlockState();

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.owner = null;
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        this.owner = owner;
        setPos(x, y, z);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public int getFuse() {
        return fuse;
    }

    /** The block it is drawn as. */
    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        // When the fuse runs out, the TNT is only removed; the game explodes it there with power
        // 4.
        if (--fuse <= 0) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /**
     * Saves nothing, so a reload resets the fuse to 80; the game keeps the fuse in its save.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
