/*
 * Adjusts a boat's vertical speed on each call so it climbs or sinks gently, and clears its fall
 * distance so the flight does not build up a fall.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.physics;

import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

public final class VehicleFlightPhysics {
    private VehicleFlightPhysics() {
    }

    /**
     * @param ascend true to ascend, false to descend slowly
     */
    public static void applyChickenLift(AbstractBoat boat, boolean ascend) {
        Vec3 velocity = boat.getDeltaMovement();
        // Ascending adds 0.07 and clamps to [0.10, 0.24], so y = -0.3 gives -0.23, which is lifted
        // to 0.10. Descending subtracts 0.025 but never drops below -0.04, which caps the sink
        // rate.
        double newY = ascend
                ? Math.max(0.10D, Math.min(0.24D, velocity.y + 0.07D))
                : Math.max(velocity.y - 0.025D, -0.04D);
        boat.setDeltaMovement(velocity.x, newY, velocity.z);
        boat.fallDistance = 0.0D;
        boat.push(0.0D, 0.0D, 0.0D);
    }
}
