/*
 * Advances a rope swing by one tick: the player's center moves over a sphere of rope length around
 * the anchor. Velocity is kept across the rope, and the result is the distance actually travelled.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.grapple;

import net.minecraft.world.phys.Vec3;

public final class GrappleSwingPhysics {
    public static final double MAX_SWING_SPEED = 6.5;

    private static final double PENDULUM_GRAVITY = 0.08;
    private static final double SWING_DAMPING = 0.998;
    private static final double SWING_PUMP = 0.055;

    private GrappleSwingPhysics() {
    }

    /**
     * Snaps the center onto the rope, keeps the velocity part crossing it, adds the crossing share
     * of 0.08 gravity and a 0.055 push toward input, damps by 0.998 and caps speed at 6.5. The
     * moved point is projected back to rope length, and the returned velocity is that chord. A
     * center on the anchor or a non-positive length gives zero velocity.
     */
    public static Step step(Vec3 anchor, double ropeLength, Vec3 center, Vec3 carriedVelocity, Vec3 inputIntent) {
        Vec3 radial = center.subtract(anchor);
        if (radial.lengthSqr() < 1.0E-3 || ropeLength <= 0.0) {
            return new Step(center, Vec3.ZERO);
        }

        radial = radial.normalize();
        Vec3 currentCenter = anchor.add(radial.scale(ropeLength));
        Vec3 swingVelocity = projectOntoSwingPlane(carriedVelocity, radial);
        Vec3 gravity = new Vec3(0.0, -PENDULUM_GRAVITY, 0.0);
        swingVelocity = swingVelocity.add(projectOntoSwingPlane(gravity, radial));
        Vec3 tangentIntent = projectOntoSwingPlane(inputIntent, radial);
        if (tangentIntent.lengthSqr() >= 1.0E-3) {
            swingVelocity = swingVelocity.add(tangentIntent.normalize().scale(SWING_PUMP));
        }
        swingVelocity = limitSpeed(swingVelocity.scale(SWING_DAMPING));

        Vec3 nextRadial = currentCenter.add(swingVelocity).subtract(anchor);
        nextRadial = nextRadial.lengthSqr() < 1.0E-3 ? radial : nextRadial.normalize();
        Vec3 constrainedCenter = anchor.add(nextRadial.scale(ropeLength));
        return new Step(constrainedCenter, limitSpeed(constrainedCenter.subtract(currentCenter)));
    }

    public static Vec3 constrainCenter(Vec3 anchor, double ropeLength, Vec3 center) {
        Vec3 radial = center.subtract(anchor);
        if (radial.lengthSqr() < 1.0E-3 || ropeLength <= 0.0) {
            return center;
        }
        return anchor.add(radial.normalize().scale(ropeLength));
    }

    /**
     * Removes the part along radial, which must be unit length; (0, -1, 0) against a downward rope
     * gives zero.
     */
    public static Vec3 projectOntoSwingPlane(Vec3 direction, Vec3 radial) {
        return direction.subtract(radial.scale(direction.dot(radial)));
    }

    private static Vec3 limitSpeed(Vec3 velocity) {
        double speed = velocity.length();
        return speed <= MAX_SWING_SPEED ? velocity : velocity.scale(MAX_SWING_SPEED / speed);
    }

    public record Step(Vec3 center, Vec3 velocity) {
    }
}
