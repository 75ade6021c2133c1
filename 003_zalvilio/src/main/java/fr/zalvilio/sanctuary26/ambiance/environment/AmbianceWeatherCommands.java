/*
 * Registers a "weather" command tree with Brigadier through Fabric's command registration
 * callback, usable only by sources holding the gamemaster permission. The bare command reports the
 * current weather from a controller snapshot. "auto" hands weather back to the daily schedule.
 * Each AmbianceDailyWeather id becomes a subcommand that pins that weather for the current day, or
 * for a given duration. Every handler leaves the state change to AmbianceEnvironmentController and
 * only echoes the result as a translatable message.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public final class AmbianceWeatherCommands {
    /**
     * Guards initialize so that repeated calls don't add a second registration callback.
     */
    private static boolean initialized;

    private AmbianceWeatherCommands() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("weather")
                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(AmbianceWeatherCommands::status)
                    .then(Commands.literal("auto").executes(AmbianceWeatherCommands::reset));
            // One literal per enum constant, so adding a weather constant adds its subcommand with
            // no change here.
            for (AmbianceDailyWeather weather : AmbianceDailyWeather.values()) {
                root.then(profile(weather));
            }
            dispatcher.register(root);
        });
    }

    private static int status(CommandContext<CommandSourceStack> context) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.snapshot(context
                .getSource()
                .getServer());
        // Passing false keeps this read-only reply out of the admin broadcast, which the changing
        // subcommands request by passing true.
        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.weather.status",
                        Component.translatable("weather.ambiance." + snapshot.weather().id())),
                false
        );
        // Brigadier treats the returned 1 as one successful execution.
        return 1;
    }

    /**
     * The message uses the snapshot returned by the reset, so it names the weather the schedule
     * now gives for today.
     */
    private static int reset(CommandContext<CommandSourceStack> context) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.resetWeatherToDailySchedule(context
                .getSource()
                .getServer());
        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.weather.auto",
                        Component.translatable("weather.ambiance." + snapshot.weather().id())),
                true
        );
        return 1;
    }

    /**
     * Builds "/weather <id>" for the rest of the day and "/weather <id> <duration>". TimeArgument
     * parses unit suffixes into ticks and rejects values below 1.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> profile(AmbianceDailyWeather weather) {
        return Commands.literal(weather.id())
                .executes(context -> setForCurrentDay(context, weather))
                .then(Commands.argument("duration", TimeArgument.time(1))
                        .executes(context -> setForDuration(context, weather)));
    }

    private static int setForCurrentDay(
            CommandContext<CommandSourceStack> context,
            AmbianceDailyWeather weather
    ) {
        AmbianceEnvironmentController.setWeatherForCurrentDay(context.getSource().getServer(), weather);
        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.weather.set_day",
                        Component.translatable("weather.ambiance." + weather.id())),
                true
        );
        return 1;
    }

    private static int setForDuration(
            CommandContext<CommandSourceStack> context,
            AmbianceDailyWeather weather
    ) {
        // TimeArgument stores its result as an int tick count, so it is read as an integer: "30s"
        // arrives as 600 and "2d" as 48000.
        int duration = IntegerArgumentType.getInteger(context, "duration");
        AmbianceEnvironmentController.setWeatherForDuration(context.getSource().getServer(), weather, duration);
        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.weather.set_duration",
                        Component.translatable("weather.ambiance." + weather.id()),
                        duration),
                true
        );
        return 1;
    }
}
