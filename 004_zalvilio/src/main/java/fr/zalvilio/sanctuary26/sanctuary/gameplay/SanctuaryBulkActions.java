package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.building.SanctuaryBuildingManager;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.mining.SanctuaryMiningManager;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/**
 * Owns server-tick and disconnect integration for long-running bulk actions.
 *
 * <h2>Invariants</h2>
 * <ul>
 * <li>Registration is idempotent.</li>
 * <li>A disconnecting player's building and mining actions are stopped.</li>
 * </ul>
 */
public final class SanctuaryBulkActions {
    private static boolean initialized;

    private SanctuaryBulkActions() {
    }

    public static void initialize() {
        // Repeat calls would otherwise add the handlers twice, ticking each manager twice per
        // server tick.
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Building always ticks before mining at the end of each server tick.
            SanctuaryBuildingManager.tick();
            SanctuaryMiningManager.tick();
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Stopped by UUID so neither manager keeps running work for a player who has left.
            SanctuaryBuildingManager.stop(handler.player.getUUID());
            SanctuaryMiningManager.stop(handler.player.getUUID());
        });
    }
}
