// Stand-in for Minecraft 26.1.2's CommandSourceStack: who runs a command, with what permissions, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String textName;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String textName, PermissionSet permissions,
            Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.textName = textName;
        this.permissions = permissions;
        this.output = output;
    }

    /** The player's own source: its op level from the player list; feedback goes to its system messages. */
    public CommandSourceStack(ServerPlayer player) {
        this(player.level().getServer(), player, player.getGameProfile().name(),
                player.level().getServer().getPlayerList().permissions(player), player::sendSystemMessage);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The player who runs the command; a source without one fails the command. */
    public ServerPlayer getPlayerOrException() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        if (player == null) {
            throw new com.mojang.brigadier.exceptions.CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** The level the command runs in: the player's, else the overworld. */
    public net.minecraft.server.level.ServerLevel getLevel() {
        return player != null ? player.level() : server.overworld();
    }

    /** Where the command runs: the player's position, else the origin. */
    public net.minecraft.world.phys.Vec3 getPosition() {
        return player != null ? player.position() : net.minecraft.world.phys.Vec3.ZERO;
    }

    public String getTextName() {
        return textName;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
