// Stand-in for Minecraft 26.1.2's GiveCommand: /give <targets> <item> [count] puts items in players' inventories, op level 2.
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class GiveCommand {
    private GiveCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ItemArgument.item(context))
                                .executes(command -> give(command.getSource(), ItemArgument.getItem(command, "item"),
                                        EntityArgument.getPlayers(command, "targets"), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(command -> give(command.getSource(), ItemArgument.getItem(command, "item"),
                                                EntityArgument.getPlayers(command, "targets"),
                                                IntegerArgumentType.getInteger(command, "count")))))));
    }

    /** Each target gets count of the item in stacks of its size; what its inventory can't take drops at it. */
    private static int give(CommandSourceStack source, ItemInput input, Collection<ServerPlayer> targets, int count) {
        ItemStack one = input.createItemStack(1);
        for (ServerPlayer player : targets) {
            // The game rejects a count above 100 stacks of the item; this stub has no such cap and
            // gives any count.
            for (int left = count; left > 0; left -= one.getMaxStackSize()) {
                player.getInventory().placeItemBackInInventory(input.createItemStack(Math.min(left, one.getMaxStackSize())));
            }
        }
        source.sendSuccess(() -> targets.size() == 1
                ? Component.translatable("commands.give.success.single", count, one.getDisplayName(),
                        targets.iterator().next().getDisplayName())
                : Component.translatable("commands.give.success.multiple", count, one.getDisplayName(), targets.size()), true);
        return targets.size();
    }
}
