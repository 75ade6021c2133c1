/*
 * Builds the /onlyfun command tree each time commands are registered. The bare root and history
 * report the caller's stored roll history. give, roll and simulate are limited to game masters and
 * take one sub-literal per loot source id. give hands out that source's lootbox item, roll
 * performs a real roll at the player's position, and simulate previews many rolls with a fixed
 * seed and prints a rarity tally.
 */
package fr.zalvilio.sanctuary26.onlyfun.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.zalvilio.sanctuary26.onlyfun.data.OnlyFunData;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunGenerator;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunOutcome;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunRarity;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunSource;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class OnlyFunCommands {
    private OnlyFunCommands() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("onlyfun")
                    .executes(context -> history(context.getSource()));
            root.then(Commands.literal("history")
                    .executes(context -> history(context.getSource())));

            LiteralArgumentBuilder<CommandSourceStack> give = Commands.literal("give")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
            LiteralArgumentBuilder<CommandSourceStack> roll = Commands.literal("roll")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
            LiteralArgumentBuilder<CommandSourceStack> simulate = Commands.literal("simulate")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

            // Each source id becomes a child of all three gated literals, so adding a source adds
            // three commands.
            for (OnlyFunSource source : OnlyFunSource.values()) {
                give.then(Commands.literal(source.id())
                        .executes(context -> give(context.getSource(), source)));
                roll.then(Commands.literal(source.id())
                        .executes(context -> roll(context.getSource(), source)));
                simulate.then(Commands.literal(source.id())
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 100_000))
                                .executes(context -> simulate(context.getSource(), source, IntegerArgumentType.getInteger(context, "count")))));
            }

            root.then(give).then(roll).then(simulate);
            dispatcher.register(root);
        });
    }

    private static int history(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        OnlyFunData.PlayerRollHistory history = OnlyFunData.get(source.getServer()).history(player.getUUID());
        source.sendSuccess(() -> Component.translatable(
                "command.onlyfun.history",
                history.totalRolls(),
                history.dryStreak(),
                history.anomalies(),
                history.lastOutcome()
        ), false);
        // The command's numeric result is the caller's total roll count, which command blocks and
        // execute store can read.
        return history.totalRolls();
    }

    private static int give(CommandSourceStack source, OnlyFunSource lootSource) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        player.getInventory().placeItemBackInInventory(new ItemStack(OnlyFunRegistries.lootbox(lootSource)));
        source.sendSuccess(() -> Component.translatable("command.onlyfun.give", lootSource.id()), false);
        return 1;
    }

    private static int roll(CommandSourceStack source, OnlyFunSource lootSource) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        OnlyFunOutcome outcome = OnlyFunGenerator.roll(source.getLevel(), player.blockPosition(), player, lootSource);
        // A null outcome ends the command with result 0 and no feedback.
        if (outcome == null) {
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("command.onlyfun.roll", outcome.id(), outcome.rarity().name()), false);
        // Succeeds with the rarity tier as its result, so callers can branch on rarity.
        return outcome.rarity().tier();
    }

    /**
     * Needs no player, unlike the other handlers, because it never reads the caller's position or
     * inventory.
     */
    private static int simulate(CommandSourceStack source, OnlyFunSource lootSource, int count) {
        Map<OnlyFunRarity, Integer> totals = new EnumMap<>(OnlyFunRarity.class);
        // Deterministic seed so the same source and count always give the same distribution
        RandomSource random = RandomSource.create(0x0F17F00DL + count * 31L + lootSource.ordinal());
        for (int i = 0; i < count; i++) {
            // The fourth argument follows the loop index but is capped at 64, so every roll from
            // the 65th onward passes 64.
            OnlyFunOutcome outcome = OnlyFunGenerator.preview(random, lootSource, 0.0F, Math.min(i, 64));
            // Rarities that never come up are absent from the map, and EnumMap prints the rest in
            // enum declaration order.
            totals.merge(outcome.rarity(), 1, Integer::sum);
        }
        source.sendSuccess(() -> Component.translatable("command.onlyfun.simulate", lootSource.id(), count, totals.toString()), false);
        // The result is the number of simulated rolls, not any rarity count.
        return count;
    }
}
