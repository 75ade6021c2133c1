// Stand-in for Minecraft 26.1.2's TimeCommand: /time set (day, noon, night, midnight or a time) and /time add, op level 2.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;

public final class TimeCommand {
    private TimeCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("time").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("set")
                        .then(Commands.literal("day").executes(context -> setTime(context.getSource(), 1000)))
                        .then(Commands.literal("noon").executes(context -> setTime(context.getSource(), 6000)))
                        .then(Commands.literal("night").executes(context -> setTime(context.getSource(), 13000)))
                        .then(Commands.literal("midnight").executes(context -> setTime(context.getSource(), 18000)))
                        .then(Commands.argument("time", TimeArgument.time(0))
                                .executes(context -> setTime(context.getSource(), context.getArgument("time", Integer.class)))))
                .then(Commands.literal("add").then(Commands.argument("time", TimeArgument.time(0))
                        .executes(context -> setTime(context.getSource(), context.getSource().getServer().overworld().getDayTime()
                                + context.getArgument("time", Integer.class))))));
    }

    /** Sets the overworld's day time (the server's clock, which every level reads); answers the time of day. */
    private static int setTime(CommandSourceStack source, long time) {
        source.getServer().overworld().setDayTime(time);
        int dayTime = (int) Math.floorMod(time, 24000L);
        source.sendSuccess(() -> Component.translatable("commands.time.set", time), true);
        return dayTime;
    }
}
