/*
 * Gives night vision for 6,000 ticks to a player who joins with at most one tick of play time
 * while it is not bright outside. The check runs once per join, on the server thread.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class AmbianceFirstSpawnVision {
    static final int DURATION_TICKS = 6_000;

    private static boolean initialized;

    private AmbianceFirstSpawnVision() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // server.execute defers the check onto the server thread and out of the join callback.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> applyIfNeeded(handler.player)));
    }

    // A player with almost no play time joining while it is dark counts as a first dark spawn.
    static boolean isFirstDarkSpawn(final int playTimeTicks, final boolean brightOutside) {
        return playTimeTicks <= 1 && !brightOutside;
    }

    private static void applyIfNeeded(final ServerPlayer player) {
        final int playTime = player.getStats().getValue(Stats.CUSTOM, Stats.PLAY_TIME);
        if (!isFirstDarkSpawn(playTime, player.level().isBrightOutside())) {
            return;
        }

        // Amplifier 0, shown as ambient with no particles, but with its icon visible.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, DURATION_TICKS, 0, true, false, true));
    }
}
