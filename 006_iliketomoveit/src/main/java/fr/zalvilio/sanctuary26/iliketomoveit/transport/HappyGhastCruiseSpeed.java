/*
 * Doubles a rider's input vector on every axis, so an input of (0.5, 0, 1) becomes (1, 0, 2).
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import net.minecraft.world.phys.Vec3;

public final class HappyGhastCruiseSpeed {
    public static final double RIDER_INPUT_MULTIPLIER = 2.0D;

    private HappyGhastCruiseSpeed() {
    }

    public static Vec3 boost(Vec3 vanillaInput) {
        return vanillaInput.scale(RIDER_INPUT_MULTIPLIER);
    }
}
