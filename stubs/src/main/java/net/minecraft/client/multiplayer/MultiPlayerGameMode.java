// Stand-in for Minecraft 26.1.2's MultiPlayerGameMode: the client's requests to the server: item uses, attacks, digs, the selected slot and its open menu.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    private int carriedIndex;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
        this.carriedIndex = connection.serverPlayer().getInventory().getSelectedSlot();
    }

    /** The carried-item packet: the hotbar slot selected on the client, when it changed since last sent, becomes the server player's. */
    public void ensureHasSentCarriedItem() {
        int selected = Minecraft.getInstance().player == null ? carriedIndex : Minecraft.getInstance().player.getInventory().getSelectedSlot();
        if (selected != carriedIndex) {
            carriedIndex = selected;
            connection.serverPlayer().getInventory().setSelectedSlot(selected);
        }
    }

    /**
     * Uses the targeted block with the hand's item: Fabric's UseBlockCallback on the client first (an answer other than
     * PASS ends it there, SUCCESS after sending the use-on packet all the same); else the server's player does it, as
     * the use-on packet makes it do, and its result is the answer.
     */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult callback = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        ServerPlayer server = connection.serverPlayer();
        if (callback == InteractionResult.PASS || callback == InteractionResult.SUCCESS) {
            InteractionResult result = server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
            return callback == InteractionResult.PASS ? result : callback;
        }
        return callback;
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

    /** The attack packet: the server's player attacks the server's entity with that id. */
    public void attack(Player player, net.minecraft.world.entity.Entity target) {
        ServerPlayer server = connection.serverPlayer();
        net.minecraft.world.entity.Entity entity = server.level().getEntity(target.getId());
        if (entity != null) {
            server.attack(entity);
        }
    }

    /** The start of a dig on the block's face, as the action packet brings it to the server's player. */
    public boolean startDestroyBlock(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        connection.serverPlayer().gameMode.handleBlockBreakAction(pos, face);
        return true;
    }

    /** A screen button of the open menu: the server's menu with that id handles it as the server's player. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        if (player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * A slot click, as the click packet brings it: the server's menu with that id (when it is not the screen's own)
     * runs the click as the server's player, then its slots and carried stack go back to the open screen's menu.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        ServerPlayer server = connection.serverPlayer();
        AbstractContainerMenu menu = server.containerMenu;
        AbstractContainerMenu shown = Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen
                ? screen.getMenu() : null;
        if (menu.containerId != containerId || shown == menu) {
            return;
        }
        menu.clicked(slotId, button, input, server);
        menu.broadcastChanges();
        if (shown != null && shown.containerId == containerId) {
            menu.syncTo(shown);
            shown.setCarried(menu.getCarried().copy());
        }
    }
}
