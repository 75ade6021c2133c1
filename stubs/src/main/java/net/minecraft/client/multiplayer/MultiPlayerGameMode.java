// Stand-in for Minecraft 26.1.2's MultiPlayerGameMode: the client's requests to the server: item and entity uses, attacks, digs, the selected slot and its open menu.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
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
    private net.minecraft.core.BlockPos destroyBlockPos;
    private float destroyProgress;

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

    /**
     * Uses the targeted entity with the hand's item: Fabric's UseEntityCallback on the client first (an answer other
     * than PASS ends it there, SUCCESS after sending the interact packet all the same); else the server's player uses
     * the server's entity with that id, as the interact packet makes its connection do, and its result is the answer.
     */
    public InteractionResult interact(Player player, net.minecraft.world.entity.Entity target,
            net.minecraft.world.phys.EntityHitResult hit, InteractionHand hand) {
        InteractionResult callback = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, hit);
        ServerPlayer server = connection.serverPlayer();
        net.minecraft.world.entity.Entity entity = server.level().getEntity(target.getId());
        if (entity != null && (callback == InteractionResult.PASS || callback == InteractionResult.SUCCESS)) {
            InteractionResult result = server.connection.handleInteract(entity, hand);
            return callback == InteractionResult.PASS ? result : callback;
        }
        return callback;
    }

    /** The attack packet: the server's player attacks the server's entity with that id. */
    public void attack(Player player, net.minecraft.world.entity.Entity target) {
        ServerPlayer server = connection.serverPlayer();
        net.minecraft.world.entity.Entity entity = server.level().getEntity(target.getId());
        if (entity != null) {
            server.attack(entity);
        }
    }

    /**
     * The start of a dig on the block's face, as the action packet brings it to the server's player (where a block
     * that breaks at once breaks); out of creative, a block still there that no AttackBlockCallback took is then dug
     * from nothing.
     */
    public boolean startDestroyBlock(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        ServerPlayer server = connection.serverPlayer();
        boolean taken = server.gameMode.handleBlockBreakAction(pos, face) != InteractionResult.PASS;
        destroyBlockPos = taken || server.isCreative() || server.level().getBlockState(pos).isAir() ? null : pos;
        destroyProgress = 0.0F;
        return true;
    }

    /**
     * The held attack key on a block: on the block being dug, each tick adds its destroy progress for the player, and
     * at 1 the server's player breaks it (as the finished dig's packet makes it do); another block starts a new dig.
     * In creative the click alone breaks.
     */
    public boolean continueDestroyBlock(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        Player player = Minecraft.getInstance().player;
        if (player.isCreative()) {
            return true;
        }
        if (!pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, face);
        }
        destroyProgress += player.level().getBlockState(pos).getDestroyProgress(player, player.level(), pos);
        if (destroyProgress >= 1.0F) {
            destroyBlockPos = null;
            connection.serverPlayer().gameMode.destroyBlock(pos);
        }
        return true;
    }

    /** The dig stops (the key let go, or no block under the crosshair): its progress is lost. */
    public void stopDestroyBlock() {
        destroyBlockPos = null;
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
