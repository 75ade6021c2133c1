// Stand-in for Minecraft 26.1.2's MultiPlayerGameMode: the client's requests to the server about its open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * Uses the hand's item in the air: the client's item answers first (the client's side of the use), then the server's
     * player uses its own stack, as the use packet makes it do. Answers the client's result.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
            return InteractionResult.PASS;
        }
        InteractionResult result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        ServerPlayer server = connection.serverPlayer();
        server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        return result;
    }

    /** Lets go of the item in use: the server's player lets go of its own, as the release packet makes it do, then the client's. */
    public void releaseUsingItem(Player player) {
        connection.serverPlayer().releaseUsingItem();
        player.releaseUsingItem();
    }

    /** A screen button of the open menu: the server's menu with that id handles it as the server's player. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        if (player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
