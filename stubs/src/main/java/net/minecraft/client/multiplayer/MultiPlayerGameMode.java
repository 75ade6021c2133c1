// Stand-in for Minecraft 26.1.2's MultiPlayerGameMode: the client's requests to the server about its open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A screen button of the open menu: the server's menu with that id handles it as the server's player. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        if (player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
