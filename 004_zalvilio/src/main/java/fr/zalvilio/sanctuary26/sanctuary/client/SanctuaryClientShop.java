/*
 * Holds the latest shop snapshot payload for client code; snapshot returns null before any update
 * and after clear.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.network.ShopSnapshotPayload;

public final class SanctuaryClientShop {
    private static ShopSnapshotPayload snapshot;

    private SanctuaryClientShop() {
    }

    public static ShopSnapshotPayload snapshot() {
        return snapshot;
    }

    public static void update(ShopSnapshotPayload value) {
        snapshot = value;
    }

    public static void clear() {
        snapshot = null;
    }
}
