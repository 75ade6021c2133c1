/*
 * Builds the "progression" command subtree and sends each branch to a handler. Each handler reads
 * its arguments, reads or changes progression through SanctuaryProgressionService or
 * SanctuaryData, and replies with translatable messages. Handlers that change state loop over
 * every selected player, broadcast the result to other operators, and return the number of players
 * affected. Listing handlers return the number of entries they list. Stat, unlock and rule names
 * are typed as free words and resolved through byKey. An unknown name produces a failure message
 * and a result of 0.
 */
package fr.zalvilio.sanctuary26.masterkey.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryPlayerProgress;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryRule;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class SanctuaryProgressionCommands {
    private SanctuaryProgressionCommands() {
    }

    /**
     * Returns an unattached builder that the caller must add to a parent command. The bare
     * "progression" and "inspect" forms target the executing player, so they throw when the source
     * is not a player. Brigadier enforces the numeric bounds before any handler runs: stardust add
     * ±1,000,000, stardust set 0 to 1,000,000,000, stage 0 to 10,000, and record stardust 0 to
     * 10,000.
     */
    public static ArgumentBuilder<CommandSourceStack, ?> command() {
        return Commands.literal("progression")
                .executes(context -> inspect(context.getSource(), context.getSource().getPlayerOrException()))
                .then(Commands.literal("inspect")
                        .executes(context -> inspect(context.getSource(), context.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> inspect(context.getSource(), EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("stardust")
                        .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", LongArgumentType.longArg(-1_000_000L, 1_000_000L))
                                        .executes(SanctuaryProgressionCommands::addStardust))))
                        .then(Commands.literal("set").then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", LongArgumentType.longArg(0L, 1_000_000_000L))
                                        .executes(SanctuaryProgressionCommands::setStardust)))))
                .then(Commands.literal("stage").then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", IntegerArgumentType.integer(0, 10_000))
                                        .executes(SanctuaryProgressionCommands::setStage)))))
                .then(statCommand())
                .then(unlockCommand())
                .then(Commands.literal("record")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("event", StringArgumentType.word())
                                        .executes(context -> record(context, 0))
                                        .then(Commands.argument("stardust", IntegerArgumentType.integer(0, 10_000))
                                                .executes(context -> record(
                                                        context, IntegerArgumentType.getInteger(context, "stardust")))))))
                .then(ruleCommand())
                .then(Commands.literal("sync").then(Commands.argument("targets", EntityArgument.players())
                        .executes(SanctuaryProgressionCommands::sync)));
    }

    /**
     * The 0 to 7 rank bound here is only a syntax limit. setStat narrows it further to each stat's
     * own maxRank. The add branch accepts -7 to 7 and passes the delta on without any checking in
     * this class.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> statCommand() {
        return Commands.literal("stat")
                .then(Commands.literal("list")
                        .executes(context -> listStats(
                                context.getSource(), context.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> listStats(
                                        context.getSource(), EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("set").then(Commands.argument("targets", EntityArgument.players())
                        .then(statArgument().then(Commands.argument("rank", IntegerArgumentType.integer(0, 7))
                                .executes(SanctuaryProgressionCommands::setStat)))))
                .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.players())
                        .then(statArgument().then(Commands.argument("ranks", IntegerArgumentType.integer(-7, 7))
                                .executes(SanctuaryProgressionCommands::addStat)))));
    }

    /**
     * Grant and revoke share one handler and differ only in the boolean they pass to it.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> unlockCommand() {
        return Commands.literal("unlock")
                .then(Commands.literal("list")
                        .executes(context -> listUnlocks(
                                context.getSource(), context.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> listUnlocks(
                                        context.getSource(), EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("grant").then(Commands.argument("targets", EntityArgument.players())
                        .then(unlockArgument().executes(context ->
                                setUnlock(context, true)))))
                .then(Commands.literal("revoke").then(Commands.argument("targets", EntityArgument.players())
                        .then(unlockArgument().executes(context ->
                                setUnlock(context, false)))));
    }

    /**
     * Rules are server-wide, so no branch here takes a player target. Set values are bounded to 0
     * to 1,000,000 before setRule sees them.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> ruleCommand() {
        return Commands.literal("rule")
                .then(Commands.literal("list").executes(SanctuaryProgressionCommands::listRules))
                .then(Commands.literal("get")
                        .then(ruleArgument().executes(SanctuaryProgressionCommands::getRule)))
                .then(Commands.literal("set")
                        .then(ruleArgument()
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, 1_000_000))
                                        .executes(SanctuaryProgressionCommands::setRule))));
    }

    /**
     * The suggestions only list valid keys. Any word still parses, and readRule rejects unknown
     * ones later.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> ruleArgument() {
        return Commands.argument("rule", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(SanctuaryRule.values()).map(SanctuaryRule::key), builder));
    }

    /**
     * Works the same way as ruleArgument, but suggests stat keys instead.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> statArgument() {
        return Commands.argument("stat", StringArgumentType.word()).suggests((context, builder) ->
                SharedSuggestionProvider.suggest(Arrays.stream(SanctuaryStat.values()).map(SanctuaryStat::key), builder));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> unlockArgument() {
        return Commands.argument("unlock", StringArgumentType.word()).suggests((context, builder) ->
                SharedSuggestionProvider.suggest(Arrays.stream(SanctuaryUnlock.values()).map(SanctuaryUnlock::key), builder));
    }

    /**
     * Takes a single snapshot so all three messages describe the same state. It always returns 1
     * when it returns normally.
     */
    private static int inspect(CommandSourceStack source, ServerPlayer player) {
        SanctuaryProgressSnapshot snapshot = SanctuaryProgressionService.snapshot(player);
        source.sendSuccess(() -> Component.translatable("command.masterkey.progression.inspect",
                snapshot.playerName(), snapshot.stardust(), snapshot.level(), snapshot.stage(),
                snapshot.dimensions(), snapshot.biomes(), snapshot.chunks(), snapshot.advancements(),
                snapshot.externalEvents()), false);
        // The stats and unlocks lines are built by formatStatRanks and formatUnlocks from that
        // same snapshot.
        source.sendSuccess(() -> Component.translatable("command.masterkey.progression.inspect.stats",
                formatStatRanks(snapshot)), false);
        source.sendSuccess(() -> Component.translatable("command.masterkey.progression.inspect.unlocks",
                formatUnlocks(snapshot)), false);
        return 1;
    }

    /**
     * Unlike inspect, this reads the stored per-player progress directly through SanctuaryData. It
     * prints one line per stat with its rank, its maximum and the value that rank gives.
     */
    private static int listStats(CommandSourceStack source, ServerPlayer player) {
        SanctuaryPlayerProgress progress = SanctuaryData.get(source.getServer()).player(player.getUUID());
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stat.list", player.getGameProfile().name()), false);
        for (SanctuaryStat stat : SanctuaryStat.values()) {
            int rank = progress.statRank(stat);
            source.sendSuccess(() -> Component.literal(" - " + stat.key() + " = " + rank + "/"
                    + stat.maxRank() + " (" + formatStatValue(stat, rank) + ")"), false);
        }
        // The result is the number of stat lines printed, not a success flag.
        return SanctuaryStat.values().length;
    }

    private static int setStat(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        SanctuaryStat stat = readStat(context);
        if (stat == null) {
            return 0;
        }
        int rank = IntegerArgumentType.getInteger(context, "rank");
        // Negative ranks cannot reach this point because of the argument bounds, so only the upper
        // limit is checked. This check runs before the targets are resolved, so an invalid rank
        // changes no player.
        if (rank > stat.maxRank()) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.progression.stat.invalid_rank", stat.key(), stat.maxRank()));
            return 0;
        }
        // Standard EntityArgument.getPlayers throws a syntax exception when the selector matches
        // no players. That exception reaches Brigadier as a command error.
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.setStatRank(player, stat, rank);
        }
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stat.set", stat.key(), rank, players.size()), true);
        return players.size();
    }

    private static int addStat(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        SanctuaryStat stat = readStat(context);
        if (stat == null) {
            return 0;
        }
        // The delta is passed unchanged to the service for each player; this handler does not
        // clamp it against the stat's range.
        int ranks = IntegerArgumentType.getInteger(context, "ranks");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.addStatRank(player, stat, ranks);
        }
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stat.add", ranks, stat.key(), players.size()), true);
        return players.size();
    }

    /**
     * Prints each unlock key with true or false for the player, in enum order. It returns the
     * number of unlocks listed.
     */
    private static int listUnlocks(CommandSourceStack source, ServerPlayer player) {
        SanctuaryPlayerProgress progress = SanctuaryData.get(source.getServer()).player(player.getUUID());
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.unlock.list", player.getGameProfile().name()), false);
        for (SanctuaryUnlock unlock : SanctuaryUnlock.values()) {
            source.sendSuccess(() -> Component.literal(
                    " - " + unlock.key() + " = " + progress.hasUnlock(unlock)), false);
        }
        return SanctuaryUnlock.values().length;
    }

    /**
     * enabled is true for the grant branch and false for revoke. It picks both the service call
     * and the message key.
     */
    private static int setUnlock(CommandContext<CommandSourceStack> context, boolean enabled)
            throws CommandSyntaxException {
        SanctuaryUnlock unlock = readUnlock(context);
        if (unlock == null) {
            return 0;
        }
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.setUnlock(player, unlock, enabled);
        }
        context.getSource().sendSuccess(() -> Component.translatable(enabled
                ? "command.masterkey.progression.unlock.grant"
                : "command.masterkey.progression.unlock.revoke", unlock.key(), players.size()), true);
        return players.size();
    }

    private static int addStardust(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        // The amount can be negative here, so the add branch also serves to remove stardust within
        // ±1,000,000.
        long amount = LongArgumentType.getLong(context, "amount");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.addStardust(player, amount);
        }
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stardust.add", amount, players.size()), true);
        return players.size();
    }

    private static int setStardust(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        // The amount is bounded to 0 to 1,000,000,000, so set can never store a negative balance
        // through this command.
        long amount = LongArgumentType.getLong(context, "amount");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.setStardust(player, amount);
        }
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stardust.set", amount, players.size()), true);
        return players.size();
    }

    private static int setStage(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        int stage = IntegerArgumentType.getInteger(context, "stage");
        for (ServerPlayer player : players) {
            SanctuaryProgressionService.setStage(player, stage);
        }
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.stage.set", stage, players.size()), true);
        return players.size();
    }

    /**
     * stardust is 0 when the optional argument is left out.
     */
    private static int record(CommandContext<CommandSourceStack> context, int stardust)
            throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        String input = StringArgumentType.getString(context, "event");
        // A name without a namespace is placed under the sanctuary namespace; for example,
        // boss_kill becomes sanctuary:boss_kill. tryParse returns null for characters an
        // identifier forbids, such as uppercase letters.
        Identifier eventId = Identifier.tryParse(input.contains(":") ? input : "sanctuary:" + input);
        if (eventId == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.progression.record.invalid", input));
            return 0;
        }
        // Counts only the players for which the service reports that the event was recorded, and
        // tags each record with the source string "masterkey".
        int recorded = 0;
        for (ServerPlayer player : players) {
            if (SanctuaryProgressionService.recordExternal(player, eventId, stardust, "masterkey")) {
                recorded++;
            }
        }
        // A final copy is needed because recorded changes inside the loop, and the message lambda
        // can only capture effectively final locals.
        int count = recorded;
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.record", eventId.toString(), count, stardust), true);
        // Returns 0 when no target accepted the event, even though a success message is still
        // sent.
        return recorded;
    }

    /**
     * The header shows the stored rules revision, followed by one key = value line per rule.
     */
    private static int listRules(CommandContext<CommandSourceStack> context) {
        SanctuaryData data = SanctuaryData.get(context.getSource().getServer());
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.rule.list", data.rulesRevision()), false);
        for (SanctuaryRule rule : SanctuaryRule.values()) {
            context.getSource().sendSuccess(() -> Component.literal(
                    rule.key() + " = " + data.rule(rule)), false);
        }
        return SanctuaryRule.values().length;
    }

    /**
     * The command result is the rule's value itself. A rule set to 0 therefore returns the same
     * result as an unknown rule name.
     */
    private static int getRule(CommandContext<CommandSourceStack> context) {
        SanctuaryRule rule = readRule(context);
        if (rule == null) {
            return 0;
        }
        int value = SanctuaryData.get(context.getSource().getServer()).rule(rule);
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.rule.value", rule.key(), value), false);
        return value;
    }

    private static int setRule(CommandContext<CommandSourceStack> context) {
        SanctuaryRule rule = readRule(context);
        if (rule == null) {
            return 0;
        }
        // The confirmation reports the value returned by the service, not the number that was
        // typed.
        int value = SanctuaryProgressionService.setRule(context.getSource().getServer(),
                rule, IntegerArgumentType.getInteger(context, "value"));
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.rule.set", rule.key(), value), true);
        return 1;
    }

    /**
     * Returns null after sending the failure message, so callers only need to return 0. readStat
     * and readUnlock below follow the same contract.
     */
    private static SanctuaryRule readRule(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "rule");
        SanctuaryRule rule = SanctuaryRule.byKey(name);
        if (rule == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.progression.rule.invalid", name));
        }
        return rule;
    }

    private static SanctuaryStat readStat(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "stat");
        SanctuaryStat stat = SanctuaryStat.byKey(name);
        if (stat == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.progression.stat.invalid", name));
        }
        return stat;
    }

    private static SanctuaryUnlock readUnlock(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "unlock");
        SanctuaryUnlock unlock = SanctuaryUnlock.byKey(name);
        if (unlock == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.progression.unlock.invalid", name));
        }
        return unlock;
    }

    /**
     * Produces key=rank pairs in enum order, joined by commas. A stat missing from the snapshot
     * map counts as rank 0, and each rank passes through the stat's clampRank before display.
     */
    private static String formatStatRanks(SanctuaryProgressSnapshot snapshot) {
        return Arrays.stream(SanctuaryStat.values())
                .map(stat -> stat.key() + "=" + stat.clampRank(snapshot.statRanks().getOrDefault(stat.key(), 0)))
                .collect(Collectors.joining(", "));
    }

    private static String formatUnlocks(SanctuaryProgressSnapshot snapshot) {
        // Unlock keys are sorted alphabetically. An empty set is shown as "-" so the message
        // argument is never blank.
        String enabled = snapshot.unlocks().stream().sorted().collect(Collectors.joining(", "));
        return enabled.isEmpty() ? "-" : enabled;
    }

    /**
     * The switch expression has no default, so it must cover every SanctuaryStat constant. A new
     * stat cannot compile until it gets a case here. Casting to int truncates fractional values,
     * and mining is shown as a percentage; for example, 1.25 becomes "125% mining_speed".
     */
    private static String formatStatValue(SanctuaryStat stat, int rank) {
        double value = stat.valueAt(rank);
        return switch (stat) {
            case VITALITY -> (int) value + " health_points";
            case HUNGER -> (int) value + " food_points";
            case MINING -> formatNumber(value * 100.0) + "% mining_speed";
            case BREATH -> (int) value + " air_ticks";
            case BUILDING -> formatNumber(value) + " block_reach";
            case INVENTORY -> (int) value + " inventory_rows";
        };
    }

    private static String formatNumber(double value) {
        // Whole numbers print without a decimal part and other values print in full. For example,
        // 125.0 gives "125" and 112.5 gives "112.5".
        if (value == Math.rint(value)) {
            return Integer.toString((int) value);
        }
        return Double.toString(value);
    }

    /**
     * Sends the stored progression back to each selected player. The reply is not broadcast
     * because nothing changes on the server.
     */
    private static int sync(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        SanctuaryProgressionService.syncAll(players);
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.progression.sync", players.size()), false);
        return players.size();
    }
}
