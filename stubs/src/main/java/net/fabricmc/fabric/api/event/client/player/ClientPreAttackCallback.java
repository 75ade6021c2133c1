// Stand-in for Fabric API's ClientPreAttackCallback: asked before the client attacks; true consumes the click.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

@FunctionalInterface
public interface ClientPreAttackCallback {
    Event<ClientPreAttackCallback> EVENT = EventFactory.createArrayBacked(ClientPreAttackCallback.class,
            listeners -> (client, player, clickCount) -> {
                for (ClientPreAttackCallback listener : listeners) {
                    if (listener.onClientPlayerPreAttack(client, player, clickCount)) {
                        return true;
                    }
                }
                return false;
            });

    boolean onClientPlayerPreAttack(Minecraft client, LocalPlayer player, int clickCount);
}
