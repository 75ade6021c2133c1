/*
 * Converts legacy totem stacks held by players into Magic Carpet stacks on join and on a timed
 * sweep, covering both the main inventory and the ender chest, and logs the count per player.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.data.ILikeToMoveItData;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Rewrites players' historical Notch stacks into the Magic Carpet item, on join and every second
 * afterward.
 */
public final class MagicCarpetMigrationService {
    private MagicCarpetMigrationService() {}

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> migrate(handler.player));
        ServerTickEvents.END_SERVER_TICK.register(MagicCarpetMigrationService::tick);
    }

    private static void tick(MinecraftServer server) {
        ILikeToMoveItData.get(server);
        // Runs the sweep only when overworld game time is a multiple of 20; for example tick 40
        // runs and tick 41 returns.
        if (server.overworld().getGameTime() % 20L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            migrate(player);
        }
    }

    /**
     * Sums replacements from both containers, so one log line reports the combined count and
     * nothing is logged when it is zero.
     */
    private static void migrate(ServerPlayer player) {
        int migrated = MagicCarpetMigration.migrateContainer(player.getInventory());
        migrated += MagicCarpetMigration.migrateContainer(player.getEnderChestInventory());
        if (migrated > 0) {
            ILikeToMoveItMod.LOGGER.info(
                    "[Magic Carpet] Migrated {} historical Totem stack(s) for {}.",
                    migrated,
                    player.getGameProfile().name()
            );
        }
    }
}
