// Stand-in for Minecraft 26.1.2's GameModeCommand: /gamemode <mode> [targets] sets players' game mode, op level 2.
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class GameModeCommand {
    private GameModeCommand() {
    }

    /** One literal per game type, for the player who runs it or for the targets after it. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("gamemode")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (GameType type : GameType.values()) {
            command.then(Commands.literal(type.getName())
                    .executes(context -> setMode(context.getSource(), List.of(context.getSource().getPlayerOrException()), type))
                    .then(Commands.argument("target", EntityArgument.players())
                            .executes(context -> setMode(context.getSource(), EntityArgument.getPlayers(context, "target"), type))));
        }
        dispatcher.register(command);
    }

    /** Each target not yet in the mode changes to it and is answered for (as self when it runs the command); answers the count. */
    private static int setMode(CommandSourceStack source, Collection<ServerPlayer> targets, GameType type) {
        Component mode = Component.translatable("gameMode." + type.getName());
        int changed = 0;
        for (ServerPlayer player : targets) {
            if (player.gameMode.changeGameModeForPlayer(type)) {
                changed++;
                source.sendSuccess(() -> player == source.getPlayer() ? Component.translatable("commands.gamemode.success.self", mode)
                        : Component.translatable("commands.gamemode.success.other", player.getDisplayName(), mode), true);
            }
        }
        return changed;
    }
}
