// Stand-in for Minecraft 26.1.2's ClientPacketListener: the client's end of the in-process connection to the host's player.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener implements ServerPlayNetworking.ClientConnection {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    private final ClientAdvancements advancements = new ClientAdvancements();

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** The server's player at the other end. */
    @Override
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return ClientPlayNetworking.hasReceiver(type);
    }

    /** A payload from the server (already through its codec) goes to the client receiver of its type. */
    @Override
    public void receive(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(payload);
    }

    /**
     * What the server sends each tick: the level of the player's dimension (a new one when it changed, with a
     * new LocalPlayer of the server player's id, as at login and on respawn), the player's state; then the client
     * picks what the crosshair is on.
     */
    public void sync() {
        if (minecraft.level == null || minecraft.level.dimension() != serverPlayer.level().dimension()) {
            minecraft.level = new ClientLevel(serverPlayer.level(), StandInHost.dimensionType(serverPlayer.level().dimension()));
            minecraft.player = new LocalPlayer(minecraft.level, serverPlayer.getGameProfile(), this);
            minecraft.player.setId(serverPlayer.getId());
            minecraft.level.addFreshEntity(minecraft.player);
        }
        minecraft.player.sync(serverPlayer);
        if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen
                && screen.getMenu() != serverPlayer.containerMenu
                && screen.getMenu().containerId == serverPlayer.containerMenu.containerId) {
            serverPlayer.containerMenu.syncTo(screen.getMenu());
        }
        minecraft.gameRenderer.pick(1.0F);
    }

    /**
     * The server opened a menu: its screen opens with the client's own menu, filled from the server's. The server closed
     * the player's menu: an open container screen closes. An entity event is handled by the client's own copy of the
     * entity.
     */
    @Override
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundOpenScreenPacket open) {
            MenuScreens.create(open.type(), minecraft, open.containerId(), open.title());
            if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen) {
                serverPlayer.containerMenu.syncTo(screen.getMenu());
            }
        } else if (packet instanceof net.minecraft.network.protocol.game.ClientboundContainerClosePacket) {
            if (minecraft.gui.screen() instanceof AbstractContainerScreen<?>) {
                minecraft.gui.setScreen(null);
            }
        } else if (packet instanceof net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket particles && minecraft.level != null) {
            handleParticleEvent(particles);
        } else if (packet instanceof net.minecraft.network.protocol.game.ClientboundEntityEventPacket event && minecraft.level != null) {
            net.minecraft.world.entity.Entity copy = event.entity().copyForClient(minecraft.level);
            if (copy != null) {
                copy.handleEntityEvent(event.eventId());
            }
        }
    }

    /**
     * Server particles go to the particle engine: with a count of 0 one particle moving by the spread times the speed;
     * else count particles spread around the point (gaussian, times the spread) moving at gaussian times the speed.
     */
    private void handleParticleEvent(net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket packet) {
        net.minecraft.util.RandomSource random = minecraft.level.getRandom();
        if (packet.count() == 0) {
            minecraft.particleEngine.createParticle(packet.particle(), packet.x(), packet.y(), packet.z(),
                    packet.maxSpeed() * packet.xDist(), packet.maxSpeed() * packet.yDist(), packet.maxSpeed() * packet.zDist());
            return;
        }
        for (int index = 0; index < packet.count(); index++) {
            minecraft.particleEngine.createParticle(packet.particle(), packet.x() + random.nextGaussian() * packet.xDist(),
                    packet.y() + random.nextGaussian() * packet.yDist(), packet.z() + random.nextGaussian() * packet.zDist(),
                    random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed(),
                    random.nextGaussian() * packet.maxSpeed());
        }
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public void send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    /** Runs a command line (without its slash) on the server as the player; the feedback shows on this client. */
    public void sendCommand(String command) {
        serverPlayer.level().getServer().getCommands().performPrefixedCommand(
                serverPlayer.createCommandSourceStack(), command);
    }

    /** The commands the server told this client about: the nodes the player may use, by name. */
    public CommandDispatcher<ClientSuggestionProvider> getCommands() {
        CommandDispatcher<ClientSuggestionProvider> dispatcher = new CommandDispatcher<>();
        copyChildren(serverPlayer.level().getServer().getCommands().getDispatcher().getRoot(), dispatcher.getRoot(),
                serverPlayer.createCommandSourceStack());
        return dispatcher;
    }

    private static void copyChildren(CommandNode<CommandSourceStack> from, CommandNode<ClientSuggestionProvider> to,
            CommandSourceStack source) {
        for (CommandNode<CommandSourceStack> child : from.getChildren()) {
            if (child.canUse(source)) {
                CommandNode<ClientSuggestionProvider> copy = new LiteralCommandNode<>(child.getName(), null, ignored -> true);
                copyChildren(child, copy, source);
                to.addChild(copy);
            }
        }
    }

    /** A chat or action bar line shown on this client; kept with the lines the server sent the player. */
    public void show(Component message) {
        serverPlayer.connection.show(message);
    }
}
