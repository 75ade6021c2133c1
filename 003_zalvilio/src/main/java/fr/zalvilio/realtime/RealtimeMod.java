/*
 * Drives the overworld clock from real local time and adds the /ambiance realtime and /ambiance
 * calendar commands. Every 20 ticks the tick handler rebroadcasts the date if it changed and, when
 * enabled, sets the clock again. applyRealtimeClock places the current time inside a solar segment
 * and sets both the total ticks and a rate that crosses that segment in its real length. Day runs
 * from sunrise to sunset as ticks 0 to 12000, and night from sunset to the next sunrise as 12000
 * to 24000. Sunrise and sunset come from fixed reference coordinates; the configured offset only
 * shifts them onto local wall time.
 */
package fr.zalvilio.realtime;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import fr.zalvilio.realtime.network.RealtimeNetworking;
import fr.zalvilio.sanctuary26.ambiance.data.AmbianceData;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RealtimeMod {
    public static final String MOD_ID = "realtime";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final long MINECRAFT_DAY_TICKS = 24000L;
    private static final long REAL_DAY_SECONDS = 86400L;
    /**
     * Real 06:00 is Minecraft tick 0, used by the linear fallback mapping.
     */
    private static final long MINECRAFT_DAY_START_SECONDS = 6L * 3600L;
    private static final int SYNC_INTERVAL_TICKS = 20;
    // One Minecraft day per real day: 24000 ticks over 86400 s at 20 server ticks per second.
    private static final float REALTIME_CLOCK_RATE = 0.013888889F;
    private static final float VANILLA_CLOCK_RATE = 1.0F;
    private static final long MINECRAFT_SUNSET_TICKS = 12_000L;
    private static final double SERVER_TICKS_PER_SECOND = 20.0D;
    private static final double FRANCE_REFERENCE_LATITUDE = 48.8566D;
    private static final double FRANCE_REFERENCE_LONGITUDE = 2.3522D;
    private static final double OFFICIAL_SUN_ZENITH_DEGREES = 90.833D;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * Null until initialize runs; command and tick handlers use it without a null check, while
     * zoneId falls back to the system zone.
     */
    private static RealtimeConfig config;
    private static boolean initialized;

    private RealtimeMod() {
    }

    public static void initialize() {
        // Repeated calls do nothing, so listeners and commands are registered once.
        if (initialized) {
            return;
        }

        initialized = true;
        // The config is loaded before anything is registered, so every handler below already sees
        // it.
        config = RealtimeConfig.load();
        RealtimeNetworking.register();
        registerCommands();

        // On start the rate is set in both branches, so a server started with the feature disabled
        // runs at the vanilla rate.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            RealtimeNetworking.broadcastNow(server, zoneId());
            if (config.enabled()) {
                applyRealtimeClock(server);
            } else {
                restoreVanillaClockRate(server);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(RealtimeMod::syncServerTime);

        LOGGER.info("Realtime importé dans Ambiance: UTC={}, calendrier minecraftien actif.", config.displayZone());
    }

    public static ZoneId zoneId() {
        return config == null ? ZoneId.systemDefault() : config.zoneId();
    }

    private static void registerCommands() {
        // The enable, disable and offset-setting nodes require the gamemaster permission. Status,
        // the current offset and the calendar are open to any source.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("ambiance")
                        .then(Commands.literal("realtime")
                                .executes(RealtimeMod::showStatus)
                                .then(Commands.literal("status")
                                        .executes(RealtimeMod::showStatus))
                                .then(Commands.literal("enable")
                                        .requires(RealtimeMod::canConfigure)
                                        .executes(context -> setRealtimeEnabled(context, true)))
                                .then(Commands.literal("disable")
                                        .requires(RealtimeMod::canConfigure)
                                        .executes(context -> setRealtimeEnabled(context, false)))
                                .then(Commands.literal("utc")
                                        .executes(RealtimeMod::showUtc)
                                        .then(Commands.argument("offset", StringArgumentType.greedyString())
                                                .requires(RealtimeMod::canConfigure)
                                                .executes(RealtimeMod::setUtc))))
                        .then(Commands.literal("calendar")
                                .executes(RealtimeMod::showCalendar))
        ));
    }

    private static boolean canConfigure(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static void syncServerTime(MinecraftServer server) {
        // At 20 ticks per second this runs about once per real second.
        if (server.getTickCount() % SYNC_INTERVAL_TICKS != 0) {
            return;
        }

        RealtimeNetworking.broadcastIfDateChanged(server, zoneId());
        if (config.enabled()) {
            applyRealtimeClock(server);
        }
    }

    private static int showStatus(CommandContext<CommandSourceStack> context) {
        ZoneId zone = zoneId();
        MinecraftChronology.Snapshot chronology = MinecraftChronology.now(zone);
        context.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.ambiance.realtime.status",
                        Component.translatable(config.enabled() ? "command.ambiance.realtime.state.enabled" : "command.ambiance.realtime.state.disabled"),
                        config.displayZone(),
                        chronology.dayOfMonth(),
                        Component.translatable(chronology.month().translationKey()),
                        chronology.year()),
                false);

        // The sunrise line is sent only when the sun rises and sets at the reference location on
        // that date.
        SolarDay solarDay = calculateSolarDay(LocalDate.now(zone), zone);
        if (solarDay != null) {
            context.getSource().sendSuccess(
                    () -> Component.translatable(
                            "command.ambiance.realtime.solar",
                            formatTime(solarDay.sunrise()),
                            formatTime(solarDay.sunset())),
                    false);
        }

        return 1;
    }

    private static int showUtc(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.realtime.utc.current", config.displayZone()),
                false);
        return 1;
    }

    private static int setUtc(CommandContext<CommandSourceStack> context) {
        String value = StringArgumentType.getString(context, "offset");
        // normalize throws before zone is assigned or saved, so a rejected offset leaves the
        // config unchanged.
        try {
            config.setZone(value);
        } catch (IllegalArgumentException exception) {
            context.getSource().sendFailure(Component.translatable("command.ambiance.realtime.utc.invalid", value));
            return 0;
        }

        MinecraftServer server = context.getSource().getServer();
        // Clients receive the new zone and the clock is set at once, instead of waiting up to 20
        // ticks for the next sync.
        RealtimeNetworking.broadcastNow(server, zoneId());
        if (config.enabled()) {
            applyRealtimeClock(server);
        }

        context.getSource().sendSuccess(
                () -> Component.translatable("command.ambiance.realtime.utc.changed", config.displayZone()),
                true);
        return 1;
    }

    private static int showCalendar(CommandContext<CommandSourceStack> context) {
        MinecraftChronology.Snapshot chronology = MinecraftChronology.now(zoneId());
        context.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.ambiance.calendar",
                        chronology.year(),
                        Component.translatable(chronology.month().translationKey()),
                        chronology.dayOfMonth(),
                        chronology.dayOfYear(),
                        chronology.realDate().toString(),
                        MinecraftChronology.EPOCH.toString()),
                false);
        return 1;
    }

    private static int setRealtimeEnabled(CommandContext<CommandSourceStack> context, boolean enabled) {
        // A repeated request only replies, without saving or touching the clock.
        if (config.enabled() == enabled) {
            context.getSource().sendSuccess(
                    () -> Component.translatable(enabled ? "command.ambiance.realtime.already_enabled" : "command.ambiance.realtime.already_disabled"),
                    false);
            return 1;
        }

        config.setEnabled(enabled);
        if (enabled) {
            applyRealtimeClock(context.getSource().getServer());
        } else {
            // Disabling only resets the rate; the total ticks stay where realtime left them and
            // advance from there.
            restoreVanillaClockRate(context.getSource().getServer());
        }
        context.getSource().sendSuccess(
                () -> Component.translatable(enabled ? "command.ambiance.realtime.enabled" : "command.ambiance.realtime.disabled"),
                true);
        return 1;
    }

    private static void applyRealtimeClock(MinecraftServer server) {
        ZonedDateTime now = ZonedDateTime.now(zoneId());
        SolarClockPosition position = toSolarClockPosition(now);
        // A night position before noon is the night that began the day before, so it keeps that day's
        // number: the total ticks then only move forward, at midnight as at sunrise.
        boolean nightFromDayBefore = position.ticks() >= MINECRAFT_SUNSET_TICKS && now.getHour() < 12;
        // Example: at 02:00 the night segment gives about 20000 ticks and the hour is before 12,
        // so one is taken from worldDay; with worldDay 100 the total is 99 * 24000 + 20000 =
        // 2396000.
        long worldDay = AmbianceData.get(server).worldDay(now.toLocalDate().toEpochDay()) - (nightFromDayBefore ? 1L : 0L);
        // multiplyExact and addExact throw ArithmeticException instead of wrapping if the total
        // overflows a long.
        long absoluteTicks = Math.addExact(Math.multiplyExact(worldDay, MINECRAFT_DAY_TICKS), position.ticks());

        Holder<WorldClock> overworldClock = server.registryAccess()
                .lookupOrThrow(Registries.WORLD_CLOCK)
                .getOrThrow(WorldClocks.OVERWORLD);
        // The rate is set before the total ticks, both on the overworld clock only.
        server.clockManager().setRate(overworldClock, position.rate());
        server.clockManager().setTotalTicks(overworldClock, absoluteTicks);
    }

    private static void restoreVanillaClockRate(MinecraftServer server) {
        Holder<WorldClock> overworldClock = server.registryAccess()
                .lookupOrThrow(Registries.WORLD_CLOCK)
                .getOrThrow(WorldClocks.OVERWORLD);
        server.clockManager().setRate(overworldClock, VANILLA_CLOCK_RATE);
    }

    private static long toMinecraftDayTicks(LocalTime time) {
        // floorMod wraps times before 06:00 to the end of the Minecraft day. 00:00 is 64800 s
        // after the start, giving 18000 ticks; 18:00 gives 12000.
        long secondsAfterMinecraftDayStart = Math.floorMod(time.toSecondOfDay() - MINECRAFT_DAY_START_SECONDS, REAL_DAY_SECONDS);
        return secondsAfterMinecraftDayStart * MINECRAFT_DAY_TICKS / REAL_DAY_SECONDS;
    }

    private static SolarClockPosition toSolarClockPosition(ZonedDateTime now) {
        ZoneId zone = now.getZone();
        LocalDate today = now.toLocalDate();
        // Three cases: before sunrise, the night from yesterday's sunset; until sunset, today's
        // day segment; otherwise, the night up to tomorrow's sunrise. Whenever a needed SolarDay
        // is null, the linear fallback is used.
        SolarDay todaySun = calculateSolarDay(today, zone);

        if (todaySun == null) {
            return fallbackClockPosition(now.toLocalTime());
        }

        if (now.isBefore(todaySun.sunrise())) {
            SolarDay yesterdaySun = calculateSolarDay(today.minusDays(1), zone);
            return yesterdaySun == null
                    ? fallbackClockPosition(now.toLocalTime())
                    : mapSolarSegment(now, yesterdaySun.sunset(), todaySun.sunrise(), MINECRAFT_SUNSET_TICKS, MINECRAFT_DAY_TICKS);
        }

        if (now.isBefore(todaySun.sunset())) {
            return mapSolarSegment(now, todaySun.sunrise(), todaySun.sunset(), 0L, MINECRAFT_SUNSET_TICKS);
        }

        SolarDay tomorrowSun = calculateSolarDay(today.plusDays(1), zone);
        return tomorrowSun == null
                ? fallbackClockPosition(now.toLocalTime())
                : mapSolarSegment(now, todaySun.sunset(), tomorrowSun.sunrise(), MINECRAFT_SUNSET_TICKS, MINECRAFT_DAY_TICKS);
    }

    // Maps the real time inside a sunrise/sunset segment onto the matching tick range and the clock rate needed to cross it.
    private static SolarClockPosition mapSolarSegment(ZonedDateTime now, ZonedDateTime segmentStart, ZonedDateTime segmentEnd, long startTicks, long endTicks) {
        long totalMillis = Duration.between(segmentStart, segmentEnd).toMillis();
        // A zero or negative segment length returns the fallback, which also avoids dividing by
        // zero below.
        if (totalMillis <= 0L) {
            return fallbackClockPosition(now.toLocalTime());
        }

        // Clamping keeps ticks inside the segment's range even if now lies slightly outside it.
        long elapsedMillis = Math.clamp(Duration.between(segmentStart, now).toMillis(), 0L, totalMillis);
        double progress = (double) elapsedMillis / totalMillis;
        double ticks = startTicks + progress * (endTicks - startTicks);
        // Ticks per server tick, so the clock reaches endTicks when the segment ends at 20 ticks
        // per second. Example: with sunrise 07:00 and sunset 19:00, 13:00 gives progress 0.5,
        // ticks 6000 and rate 12000 / (43200 * 20) ≈ 0.0139.
        float rate = (float) (((double) (endTicks - startTicks)) / ((totalMillis / 1000.0D) * SERVER_TICKS_PER_SECOND));

        // floorMod maps a night segment's end value of 24000 to 0.
        return new SolarClockPosition(Math.floorMod((long) ticks, MINECRAFT_DAY_TICKS), rate);
    }

    private static SolarClockPosition fallbackClockPosition(LocalTime time) {
        // Fallback: a fixed linear mapping from clock time with the one-day-per-day rate, ignoring
        // the sun.
        return new SolarClockPosition(toMinecraftDayTicks(time), REALTIME_CLOCK_RATE);
    }

    // Sunrise and sunset at the reference location, or null when the sun does not rise or set that day.
    private static SolarDay calculateSolarDay(LocalDate date, ZoneId zone) {
        // gamma is the fraction of the year elapsed, in radians, and is 0 on the first day of the
        // year. The equation of time comes out in minutes and the declination in radians.
        double gamma = (2.0D * Math.PI / date.lengthOfYear()) * (date.getDayOfYear() - 1.0D);
        double equationOfTime = 229.18D * (
                0.000075D
                        + 0.001868D * Math.cos(gamma)
                        - 0.032077D * Math.sin(gamma)
                        - 0.014615D * Math.cos(2.0D * gamma)
                        - 0.040849D * Math.sin(2.0D * gamma)
        );
        double solarDeclination = 0.006918D
                - 0.399912D * Math.cos(gamma)
                + 0.070257D * Math.sin(gamma)
                - 0.006758D * Math.cos(2.0D * gamma)
                + 0.000907D * Math.sin(2.0D * gamma)
                - 0.002697D * Math.cos(3.0D * gamma)
                + 0.00148D * Math.sin(3.0D * gamma);

        double latitudeRadians = Math.toRadians(FRANCE_REFERENCE_LATITUDE);
        double sunZenithRadians = Math.toRadians(OFFICIAL_SUN_ZENITH_DEGREES);
        double hourAngleCos = Math.cos(sunZenithRadians) / (Math.cos(latitudeRadians) * Math.cos(solarDeclination))
                - Math.tan(latitudeRadians) * Math.tan(solarDeclination);

        // A cosine outside [-1, 1] means the sun stays above or below the horizon all day, so
        // there is no sunrise or sunset.
        if (hourAngleCos < -1.0D || hourAngleCos > 1.0D) {
            return null;
        }

        double hourAngleDegrees = Math.toDegrees(Math.acos(hourAngleCos));
        // The offset is taken at local noon of that date, so a daylight-saving offset is applied
        // on the days it is in force. For example +02:00 gives 120 minutes.
        int timezoneOffsetMinutes = zone.getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 60;
        // Four minutes per degree of longitude turns the hour angle and the longitude into minutes
        // from local midnight.
        double solarNoonMinutes = 720.0D - 4.0D * FRANCE_REFERENCE_LONGITUDE - equationOfTime + timezoneOffsetMinutes;

        return new SolarDay(
                toZonedDateTime(date, zone, solarNoonMinutes - 4.0D * hourAngleDegrees),
                toZonedDateTime(date, zone, solarNoonMinutes + 4.0D * hourAngleDegrees)
        );
    }

    private static ZonedDateTime toZonedDateTime(LocalDate date, ZoneId zone, double minutesFromMidnight) {
        long secondsFromMidnight = Math.round(minutesFromMidnight * 60.0D);
        // Minutes may fall below 0 or reach 1440 when the offset is far from the reference
        // longitude; the date rolls over. For example -30 minutes is -1800 s, which gives the
        // previous date at second 84600, that is 23:30.
        LocalDate adjustedDate = date.plusDays(Math.floorDiv(secondsFromMidnight, SECONDS_PER_DAY));
        int secondOfDay = Math.floorMod(secondsFromMidnight, SECONDS_PER_DAY);

        // The result is built from the local wall time, so on a daylight-saving change day it
        // keeps the nominal value.
        return adjustedDate.atTime(LocalTime.ofSecondOfDay(secondOfDay)).atZone(zone);
    }

    private static String formatTime(ZonedDateTime time) {
        // Zero-padded 24-hour time; seconds are dropped.
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    public static Identifier id(String path) {
        // Places a path under the "realtime" namespace.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * ticks lies in [0, 24000); rate is how far the clock advances per server tick.
     */
    private record SolarClockPosition(long ticks, float rate) {
    }

    private record SolarDay(ZonedDateTime sunrise, ZonedDateTime sunset) {
    }
}
