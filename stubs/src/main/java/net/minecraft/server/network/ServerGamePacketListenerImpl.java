// Stand-in for Minecraft 26.1.2's ServerGamePacketListenerImpl: a joined player's connection; keeps what the server shows it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.EntityHitResult;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Component> shown = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The stand-in has no wire: a packet goes to the player's in-process client, if one is connected. */
    /** Moves the player there, as the server's position correction does. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(x, y, z, yRot, xRot);
    }

    public void send(Packet<?> packet) {
        ServerPlayNetworking.sendPacket(player, packet);
    }

    /**
     * The player's right click on an entity, as the interact packet brings it: UseEntityCallback first (an answer other
     * than PASS ends it there), then the player uses the entity.
     */
    public InteractionResult handleInteract(Entity target, InteractionHand hand) {
        InteractionResult callback = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target,
                new EntityHitResult(target, target.position()));
        return callback != InteractionResult.PASS ? callback : player.interactOn(target, hand);
    }

    /** The client closed the screen of a menu, as the close packet tells: the player closes its open menu if it is that one (telling the client nothing back). */
    public void handleContainerClose(int containerId) {
        if (player.containerMenu.containerId == containerId) {
            player.doCloseContainer();
        }
    }

    /**
     * The client's input packet: the keys it holds become the player's last input and its sneak, and the movement
     * keys its strafe (left minus right) and forward (forward minus back) values, which a vehicle it steers reads.
     */
    public void handlePlayerInput(Input input) {
        player.setLastClientInput(input);
        player.setShiftKeyDown(input.shift());
        player.xxa = (input.left() ? 1.0F : 0.0F) - (input.right() ? 1.0F : 0.0F);
        player.zza = (input.forward() ? 1.0F : 0.0F) - (input.backward() ? 1.0F : 0.0F);
    }

    /**
     * The client's move packet: the player's position, look, whether it stands on the ground and whether it ran into a
     * block sideways; its velocity on the server is what it moved by since the last one (a jump shows as a move up off
     * the ground).
     */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround,
            boolean horizontalCollision) {
        player.setDeltaMovement(x - player.getX(), y - player.getY(), z - player.getZ());
        player.snapTo(x, y, z, yRot, xRot);
        player.setOnGround(onGround);
        player.horizontalCollision = horizontalCollision;
    }

    /** Records a chat or overlay line that the server sends to this player. */
    public void show(Component message) {
        shown.add(message);
    }

    /** Hands back and forgets the lines shown since the last call. */
    public List<Component> takeShown() {
        List<Component> taken = List.copyOf(shown);
        shown.clear();
        return taken;
    }
}
