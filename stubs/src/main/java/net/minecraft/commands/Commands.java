// Stand-in for Minecraft 26.1.2's Commands: builders, permission checks and the server's dispatcher.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = PermissionSet.LEVEL_GAMEMASTERS;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * The server's dispatcher with the game's own commands that the jobs are reached by (/summon, /time, /gamerule,
     * /gamemode, /xp, /give).
     */
    public Commands() {
        // Only these six commands are registered, unlike the game's dispatcher, which gets every
        // vanilla command picked by the command selection.
        net.minecraft.server.commands.SummonCommand.register(dispatcher, new CommandBuildContext());
        net.minecraft.server.commands.TimeCommand.register(dispatcher);
        net.minecraft.server.commands.GameRuleCommand.register(dispatcher);
        net.minecraft.server.commands.GameModeCommand.register(dispatcher);
        net.minecraft.server.commands.ExperienceCommand.register(dispatcher);
        net.minecraft.server.commands.GiveCommand.register(dispatcher, new CommandBuildContext());
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.permissions().level() >= level;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (a leading slash is dropped); errors go back to the source as failures. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            // This executes at once through brigadier, unlike the game, whose syntax errors also
            // show where in the line parsing failed.
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: "
                    + exception));
        }
    }
}
