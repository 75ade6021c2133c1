// Stand-in for Fabric API's ClientLifecycleEvents: CLIENT_STARTED once the stand-in client started, CLIENT_STOPPING when it stops.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    /** Fired once the client started (its resources loaded). */
    public static final Event<ClientStarted> CLIENT_STARTED = EventFactory.createArrayBacked(
            ClientStarted.class, listeners -> client -> {
                for (ClientStarted listener : listeners) {
                    listener.onClientStarted(client);
                }
            });
    public static final Event<ClientStopping> CLIENT_STOPPING = EventFactory.createArrayBacked(
            ClientStopping.class, listeners -> client -> {
                for (ClientStopping listener : listeners) {
                    listener.onClientStopping(client);
                }
            });

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }
}
