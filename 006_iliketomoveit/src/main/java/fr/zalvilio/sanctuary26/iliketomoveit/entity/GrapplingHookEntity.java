/*
 * Runs the hook's flight on the server only. The base projectile tick moves it in a straight line,
 * and a block hit pins it and hands it to GrappleController.attach. Reaching its flight distance
 * or tick limit calls GrappleController.expire and removes it, and losing its owner removes it at
 * any point.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.grapple.GrappleController;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown grappling hand. It flies straight, without gravity, from the cast point; the first block
 * it hits anchors it and the owner's grapple ({@link GrappleController#attach}); flying past its
 * distance or time ends the cast ({@link GrappleController#expire}).
 */
public final class GrapplingHookEntity extends ThrowableItemProjectile {
    /**
     * The cast point the distance limit is measured from; only the cast constructor sets it.
     */
    private Vec3 start = Vec3.ZERO;
    private double maxFlightDistance;
    private int maxFlightTicks;
    /**
     * Set by onHitBlock; once it is true, tick neither moves the hook nor checks its limits.
     */
    private boolean anchored;

    public GrapplingHookEntity(EntityType<? extends GrapplingHookEntity> type, Level level) {
        super(type, level);
    }

    public GrapplingHookEntity(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 velocity,
            double maxFlightDistance, int maxFlightTicks) {
        super(ILikeToMoveItEntityTypes.GRAPPLING_HOOK, owner, level, new ItemStack(ILikeToMoveItItems.GRAPPLING_HAND));
        setPos(start);
        setDeltaMovement(velocity);
        this.start = start;
        this.maxFlightDistance = maxFlightDistance;
        this.maxFlightTicks = maxFlightTicks;
    }

    @Override
    protected Item getDefaultItem() {
        return ILikeToMoveItItems.GRAPPLING_HAND;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    public boolean isAnchored() {
        return anchored;
    }

    @Override
    public void tick() {
        if (level().isClientSide()) {
            return;
        }
        // A hook without its owner in this level has nothing to pull; an anchored one stays put.
        if (!(getOwner() instanceof ServerPlayer owner) || !owner.isAlive() || owner.level() != level()) {
            discard();
            return;
        }
        if (anchored) {
            return;
        }
        super.tick();
        // super.tick may have hit a block or removed the hook, so both are checked again before
        // expiry. With limits of 40 ticks and 20 blocks, for example, a hook still only 12 blocks
        // out at tick 40 expires.
        if (!anchored && !isRemoved()
                && (tickCount >= maxFlightTicks || position().distanceTo(start) >= maxFlightDistance)) {
            GrappleController.expire(owner, this);
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        anchored = true;
        // Pinned to the exact hit point with no motion, so the anchored early return in tick keeps
        // it there.
        setPos(hit.getLocation());
        setDeltaMovement(Vec3.ZERO);
        if (getOwner() instanceof ServerPlayer owner) {
            GrappleController.attach(owner, this, hit);
        }
    }
}
