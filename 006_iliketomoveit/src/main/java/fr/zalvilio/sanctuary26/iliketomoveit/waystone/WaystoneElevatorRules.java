/*
 * Pure permission checks for teleporting. The source must be discovered. The target must also be
 * discovered, unless the move is an elevator ride downward: a ride from y 64 to an undiscovered
 * stone at y 40 passes.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

public final class WaystoneElevatorRules {
    private WaystoneElevatorRules() {
    }

    public static boolean canUseDirectDestination(boolean upward, boolean targetDiscovered) {
        return !upward || targetDiscovered;
    }

    public static boolean canTeleport(
            boolean elevatorRide,
            int sourceY,
            int targetY,
            boolean sourceDiscovered,
            boolean targetDiscovered
    ) {
        if (!sourceDiscovered) {
            return false;
        }
        return targetDiscovered || (elevatorRide && targetY < sourceY);
    }
}
