package fr.zalvilio.sanctuary26.iliketomoveit.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.physics.VehicleFlightPhysics;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A cloud ridden like a boat that flies: forward and back follow the rider's look, jump lifts it
 * and it glides slowly down otherwise. Without a rider it hovers and slows to a stop.
 */
public final class MagicCloudEntity extends AbstractBoat {
    private static final double CRUISE_SPEED = 0.35D;
    private static final double HOVER_DRAG = 0.8D;

    public MagicCloudEntity(EntityType<? extends MagicCloudEntity> type, Level level) {
        super(type, level, () -> ILikeToMoveItItems.MAGIC_CLOUD);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        if (getControllingPassenger() instanceof ServerPlayer rider) {
            setYRot(rider.getYRot());
            Input input = rider.getLastClientInput();
            double forward = input.forward() == input.backward() ? 0.0D : input.forward() ? CRUISE_SPEED : -CRUISE_SPEED / 2.0D;
            Vec3 heading = Vec3.directionFromRotation(0.0F, getYRot()).scale(forward);
            setDeltaMovement(heading.x, getDeltaMovement().y, heading.z);
            VehicleFlightPhysics.applyChickenLift(this, input.jump());
            move(MoverType.SELF, getDeltaMovement());
        } else {
            // The boat's own tick has already moved the riderless cloud, with no gravity (below).
            setDeltaMovement(getDeltaMovement().scale(HOVER_DRAG));
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }
}
