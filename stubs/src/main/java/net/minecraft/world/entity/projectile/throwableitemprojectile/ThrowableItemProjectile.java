// Stand-in for Minecraft 26.1.2's ThrowableItemProjectile: a thrown item with an owner that flies, falls and hits blocks.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's thrown item, the item and owner are neither synced to clients nor saved, so a
 * reloaded projectile has no owner and shows its default item.
 */
public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    private Entity owner;
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by the owner: starts at its eyes. */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level,
            ItemStack item) {
        this(type, level);
        this.owner = owner;
        this.item = item.copy();
        setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
    }

    /** Fired from a point, as a dispenser fires it: no owner. */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level,
            ItemStack item) {
        this(type, level);
        this.item = item.copy();
        setPos(x, y, z);
    }

    protected abstract Item getDefaultItem();

    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }

    @Override
    public Entity getOwner() {
        return owner;
    }

    protected double getDefaultGravity() {
        return 0.03D;
    }

    /**
     * Flies along its movement: the first block with collision on the way is hit (onHit), else the first living
     * entity (not its owner) whose box the way crosses, else it moves on and gravity pulls it down.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() == HitResult.Type.BLOCK) {
            to = hit.getLocation();
        }
        Vec3 end = to;
        // Only living, pickable entities count here, and never the owner; the game's projectile
        // may also hit other pickable entities, and its owner once clear of it.
        java.util.Optional<EntityHitResult> entityHit = level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(0.3D),
                        entity -> entity != owner && entity.isAlive() && entity.isPickable() && entity instanceof LivingEntity)
                .stream()
                .flatMap(entity -> entity.getBoundingBox().inflate(0.3D).clip(from, end).map(at -> new EntityHitResult(entity, at)).stream())
                .min(java.util.Comparator.comparingDouble(entityHitResult -> entityHitResult.getLocation().distanceToSqr(from)));
        if (entityHit.isPresent()) {
            onHit(entityHit.get());
            return;
        }
        if (hit.getType() == HitResult.Type.BLOCK) {
            onHit(hit);
            return;
        }
        setPos(to);
        // Only gravity is added; the game's projectile also scales its movement by drag each tick,
        // 0.99 in air and 0.8 in water.
        setDeltaMovement(getDeltaMovement().add(0.0D, -getDefaultGravity(), 0.0D));
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.getBlockState(blockHit.getBlockPos()).onProjectileHit(serverLevel, serverLevel.getBlockState(blockHit.getBlockPos()), blockHit, this);
            }
        } else if (hit instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
