// Stand-in for Minecraft 26.1.2's GameRuleCommand: /gamerule <rule> <value> sets a game rule of every level, op level 2.
package net.minecraft.server.commands;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

public final class GameRuleCommand {
    private GameRuleCommand() {
    }

    /** One literal per rule of GameRules, with a bool or integer value after the rule's type. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("gamerule")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (Field field : GameRules.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == GameRule.class) {
                GameRule<?> rule;
                try {
                    rule = (GameRule<?>) field.get(null);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
                // Unlike the game, a rule typed alone without a value is not accepted, so its
                // current value can't be queried here.
                command.then(Commands.literal(rule.id()).then(rule.defaultValue() instanceof Boolean
                        ? Commands.argument("value", BoolArgumentType.bool()).executes(context -> set(context.getSource(),
                                rule, BoolArgumentType.getBool(context, "value")))
                        : Commands.argument("value", IntegerArgumentType.integer()).executes(context -> set(context.getSource(),
                                rule, IntegerArgumentType.getInteger(context, "value")))));
            }
        }
        dispatcher.register(command);
    }

    @SuppressWarnings("unchecked")
    private static <T> int set(CommandSourceStack source, GameRule<T> rule, Object value) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.getGameRules().set(rule, (T) value);
        }
        source.sendSuccess(() -> Component.translatable("commands.gamerule.set", rule.id(), value), true);
        // A false bool answers 1 here, while the game answers 0 for false.
        return value instanceof Integer number ? number : 1;
    }
}
