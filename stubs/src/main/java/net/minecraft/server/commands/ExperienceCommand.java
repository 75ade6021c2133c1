// Stand-in for Minecraft 26.1.2's ExperienceCommand: /xp add|set <targets> <amount> [points|levels], op level 2.
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ExperienceCommand {
    private ExperienceCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Unlike the game, only /xp is registered, with no /experience alias and no query
        // subcommand.
        dispatcher.register(Commands.literal("xp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.players())
                        .then(amount(IntegerArgumentType.integer(), false))))
                .then(Commands.literal("set").then(Commands.argument("targets", EntityArgument.players())
                        .then(amount(IntegerArgumentType.integer(0), true)))));
    }

    /** The amount, in points unless levels follows it. */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> amount(IntegerArgumentType type, boolean set) {
        return Commands.argument("amount", type).executes(context -> change(context, set, false))
                .then(Commands.literal("points").executes(context -> change(context, set, false)))
                .then(Commands.literal("levels").executes(context -> change(context, set, true)));
    }

    /**
     * Adds the amount to each target's points or levels, or sets them; points are set within the current level only
     * (below the points it needs for the next), and none set fails the command. Answers the targets changed.
     */
    private static int change(CommandContext<CommandSourceStack> context, boolean set, boolean levels)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        int changed = 0;
        for (ServerPlayer player : targets) {
            if (!set && levels) {
                player.giveExperienceLevels(amount);
            } else if (!set) {
                player.giveExperiencePoints(amount);
            } else if (levels) {
                player.experienceLevel = amount;
            } else if (amount < player.getXpNeededForNextLevel()) {
                player.experienceProgress = (float) amount / player.getXpNeededForNextLevel();
            } else {
                continue;
            }
            changed++;
        }
        CommandSourceStack source = context.getSource();
        if (changed == 0) {
            source.sendFailure(Component.translatable("commands.experience.set.points.invalid"));
            return 0;
        }
        String key = "commands.experience." + (set ? "set." : "add.") + (levels ? "levels" : "points") + ".success.";
        source.sendSuccess(() -> targets.size() == 1
                ? Component.translatable(key + "single", amount, targets.iterator().next().getDisplayName())
                : Component.translatable(key + "multiple", amount, targets.size()), true);
        return changed;
    }
}
