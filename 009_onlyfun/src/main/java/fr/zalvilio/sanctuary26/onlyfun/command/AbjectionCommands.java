/*
 * Registers one argument-free slash command per abjection action, with no permission check and
 * named by the action's id. Each command starts that action on the calling player and reports
 * whether it started or restarted.
 */
package fr.zalvilio.sanctuary26.onlyfun.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionActions;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AbjectionCommands {
    private AbjectionCommands() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            for (AbjectionActions.Action action : AbjectionActions.Action.values()) {
                dispatcher.register(Commands.literal(action.id())
                        .executes(context -> start(context.getSource(), action)));
            }
        });
    }

    /**
     * Needs a player source and throws the command syntax error for any other source. A rejected
     * start returns 0 with no message, and any result other than RESTARTED is reported with the
     * started key.
     */
    private static int start(CommandSourceStack source, AbjectionActions.Action action) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        AbjectionActions.StartResult result = AbjectionActions.start(player, action);
        if (result == AbjectionActions.StartResult.REJECTED) return 0;

        String suffix = result == AbjectionActions.StartResult.RESTARTED ? "restarted" : "started";
        source.sendSuccess(() -> Component.translatable("command.abjection." + action.id() + "." + suffix), false);
        return 1;
    }
}
