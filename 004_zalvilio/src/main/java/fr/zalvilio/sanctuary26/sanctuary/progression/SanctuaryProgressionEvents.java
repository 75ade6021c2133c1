/*
 * Declares a server-side event that carries a player, the recorded progress marker and the
 * player's stardust total.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

public final class SanctuaryProgressionEvents {
    public static final Event<Recorded> RECORDED = EventFactory.createArrayBacked(Recorded.class,
            listeners -> (player, marker, totalStardust) -> {
                for (Recorded listener : listeners) {
                    listener.onRecorded(player, marker, totalStardust);
                }
            });

    private SanctuaryProgressionEvents() {
    }

    @FunctionalInterface
    public interface Recorded {
        void onRecorded(ServerPlayer player, ProgressMarker marker, long totalStardust);
    }
}
