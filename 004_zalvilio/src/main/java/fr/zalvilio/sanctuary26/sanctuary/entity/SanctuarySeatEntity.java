package fr.zalvilio.sanctuary26.sanctuary.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible stationary seat for a single player.
 *
 * <h3>Formal invariants</h3>
 * <ul>
 * <li>The entity never moves, has no collision, cannot be picked, pushed, hurt, saved, or trigger blocks.
 * <li>Only a player may occupy it, attached PASSENGER_HEIGHT above the seat.
 * <li>On the server, once no player rides it, the entity discards itself on the next tick.
 * </ul>
 */
public final class SanctuarySeatEntity extends Entity {
    /** Vertical offset of the occupant above the seat. */
    private static final double PASSENGER_HEIGHT = 0.1D;

    /**
     * Seats spawn flagged inert (no physics, gravity, visibility, damage or sound); the overrides
     * below cover collision, picking, pushing and saving.
     */
    public SanctuarySeatEntity(EntityType<? extends SanctuarySeatEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.blocksBuilding = false;
        this.setNoGravity(true);
        this.setInvisible(true);
        this.setInvulnerable(true);
        this.setSilent(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Re-applied every tick so the seat stays put even if these flags change. Velocity and
        // fall distance are zeroed so it never drifts or builds up a fall.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        this.resetFallDistance();
        // Only the server discards; clients drop the seat when the server removes it. A seat with
        // no player rider, empty or not, disappears the next tick.
        if (!this.level().isClientSide() && !this.hasPassenger(Player.class::isInstance)) {
            this.discard();
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public boolean isPickable() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canCollideWith(Entity entity) { return false; }
    @Override public boolean canBeCollidedWith(Entity entity) { return false; }
    @Override public boolean canBeHitByProjectile() { return false; }
    @Override public boolean isIgnoringBlockTriggers() { return true; }
    /**
     * Seats are never written to disk, so a reload cannot bring one back empty.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override public PushReaction getPistonPushReaction() { return PushReaction.IGNORE; }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // One rider only, and it must be a player; mobs and a second player are refused.
        return this.getPassengers().isEmpty() && passenger instanceof Player;
    }

    @Override
    protected boolean couldAcceptPassenger() {
        // Reports the seat as full as soon as anyone rides it.
        return this.getPassengers().isEmpty();
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0D, PASSENGER_HEIGHT, 0.0D);
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // The rider is dismounted at the seat's own position, with no search for a free spot.
        return this.position();
    }
}
