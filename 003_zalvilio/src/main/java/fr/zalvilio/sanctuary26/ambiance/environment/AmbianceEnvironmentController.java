/*
 * Decides and enforces the server's daily weather and lunar night. Each world day, counted from
 * the real date in RealtimeMod's zone, gets a weather rolled from the overworld seed and stored in
 * AmbianceData. Commands can replace it for that day, or for a number of ticks through an
 * in-memory timed entry. The lunar night can also be forced per server. Every tick, the effective
 * weather is pushed into each level that has weather. Every 20 ticks, refresh also checks the
 * schedule and broadcasts a snapshot when the day or weather id changes. The per-server maps
 * compare servers by identity and are cleared on server stop, so timed weather and lunar overrides
 * are lost on restart.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import fr.zalvilio.realtime.MinecraftChronology;
import fr.zalvilio.realtime.RealtimeMod;
import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.data.AmbianceData;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceNetworking;

import java.time.LocalDate;
import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.WeatherData;

public final class AmbianceEnvironmentController {
    private static final int UPDATE_INTERVAL_TICKS = 20;
    /**
     * If the current rain or thunder level is farther than this from its target, the vanilla
     * raining flag fades it. Within this distance, the level is set exactly to the target.
     */
    private static final float WEATHER_FADE_EPSILON = 0.012F;
    private static final Map<MinecraftServer, TimedWeather> TIMED_WEATHER = new IdentityHashMap<>();
    private static final Map<MinecraftServer, AmbianceLunarNight> LUNAR_OVERRIDES = new IdentityHashMap<>();
    /**
     * Holds the last weather id sent to clients, so refresh can spot changes that come from a
     * timed weather running out.
     */
    private static final Map<MinecraftServer, String> LAST_BROADCAST_WEATHER = new IdentityHashMap<>();
    private static boolean initialized;

    private AmbianceEnvironmentController() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Running refresh at start rolls the day's weather and applies it before the first tick.
        ServerLifecycleEvents.SERVER_STARTED.register(AmbianceEnvironmentController::refresh);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            TIMED_WEATHER.remove(server);
            LUNAR_OVERRIDES.remove(server);
            LAST_BROADCAST_WEATHER.remove(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Ticks between refreshes only reapply the effective weather. A timed weather that
            // runs out here is dropped at once, but clients hear of it at the next refresh.
            if (server.getTickCount() % UPDATE_INTERVAL_TICKS == 0) {
                refresh(server);
            } else {
                applyWeather(server, effectiveWeather(server, AmbianceData.get(server)));
            }
        });
    }

    /**
     * Building a snapshot can write to the saved data, because it makes sure the current day is
     * scheduled. Weather includes any active timed weather. Lunar night comes from the calendar
     * day unless an override is set.
     */
    public static AmbianceEnvironmentSnapshot snapshot(final MinecraftServer server) {
        final AmbianceData data = AmbianceData.get(server);
        final long worldDay = worldDay(data);
        final long calendarDay = calendarDay();
        ensureSchedule(server, data, worldDay);
        final AmbianceDailyWeather weather = effectiveWeather(server, data);
        return new AmbianceEnvironmentSnapshot(worldDay, weather, weather.cloudCover(), resolveLunarNight(
            LUNAR_OVERRIDES.get(server),
            calendarDay
        ));
    }

    private static void refresh(final MinecraftServer server) {
        final AmbianceData data = AmbianceData.get(server);
        final long worldDay = worldDay(data);
        final boolean changed = ensureSchedule(server, data, worldDay);
        final AmbianceDailyWeather weather = effectiveWeather(server, data);
        applyWeather(server, weather);
        // put returns null the first time for a server, so the first refresh after start always
        // broadcasts.
        final String previousWeather = LAST_BROADCAST_WEATHER.put(server, weather.id());
        if (changed || !weather.id().equals(previousWeather)) {
            final AmbianceEnvironmentSnapshot snapshot = snapshot(server);
            AmbianceNetworking.broadcast(server, snapshot);
            AmbianceMod.LOGGER.info(
                "[{}] Day {}: weather={}, clouds={}, lunarNight={}.",
                "Ambiance",
                snapshot.worldDay(),
                snapshot.weather().id(),
                snapshot.cloudCover().id(),
                snapshot.lunarNight().name().toLowerCase()
            );
        }
    }

    /**
     * The timed entry is cleared first so the chosen weather takes effect at once. Because it is
     * stored under the current day, ensureSchedule keeps it until the world day changes.
     */
    public static AmbianceEnvironmentSnapshot setWeatherForCurrentDay(final MinecraftServer server, final AmbianceDailyWeather weather) {
        final AmbianceData data = AmbianceData.get(server);
        final long worldDay = worldDay(data);
        TIMED_WEATHER.remove(server);
        data.setDailySchedule(worldDay, weather.id(), weather.cloudCover().id());
        return applyAndBroadcast(server, weather, "current day");
    }

    public static AmbianceEnvironmentSnapshot resetWeatherToDailySchedule(final MinecraftServer server) {
        final AmbianceData data = AmbianceData.get(server);
        final long worldDay = worldDay(data);
        // The roll is deterministic, so this restores exactly what the automatic schedule picked
        // for today.
        final AmbianceDailyWeather weather = chooseWeather(server.overworld().getSeed(), worldDay);
        TIMED_WEATHER.remove(server);
        data.setDailySchedule(worldDay, weather.id(), weather.cloudCover().id());
        return applyAndBroadcast(server, weather, "automatic daily schedule");
    }

    public static AmbianceEnvironmentSnapshot setWeatherForDuration(final MinecraftServer server, final AmbianceDailyWeather weather, final int durationTicks) {
        // Durations below 1 count as 1, and addExact throws on overflow. Example: at tick 1000
        // with 200 ticks, the weather holds while the tick count is below 1200. The saved daily
        // schedule is left unchanged.
        final long expiresAt = Math.addExact((long) server.getTickCount(), Math.max(1, durationTicks));
        TIMED_WEATHER.put(server, new TimedWeather(weather, expiresAt));
        return applyAndBroadcast(server, weather, durationTicks + " ticks");
    }

    /**
     * The override lives only in memory, and it takes effect for clients through the broadcast
     * right away.
     */
    public static AmbianceEnvironmentSnapshot setLunarNightOverride(final MinecraftServer server, final AmbianceLunarNight lunarNight) {
        LUNAR_OVERRIDES.put(server, lunarNight);
        final AmbianceEnvironmentSnapshot snapshot = snapshot(server);
        AmbianceNetworking.broadcast(server, snapshot);
        AmbianceMod.LOGGER.info("[{}] Lunar night forced to {}.", "Ambiance", lunarNight.name().toLowerCase());
        return snapshot;
    }

    public static AmbianceEnvironmentSnapshot clearLunarNightOverride(final MinecraftServer server) {
        LUNAR_OVERRIDES.remove(server);
        final AmbianceEnvironmentSnapshot snapshot = snapshot(server);
        AmbianceNetworking.broadcast(server, snapshot);
        AmbianceMod.LOGGER.info("[{}] Lunar night returned to the automatic schedule.", "Ambiance");
        return snapshot;
    }

    public static boolean hasLunarNightOverride(final MinecraftServer server) {
        return LUNAR_OVERRIDES.containsKey(server);
    }

    private static AmbianceEnvironmentSnapshot applyAndBroadcast(
        final MinecraftServer server,
        final AmbianceDailyWeather weather,
        final String duration
    ) {
        applyWeather(server, weather);
        // Recording the id here keeps the next refresh from broadcasting the same weather again.
        LAST_BROADCAST_WEATHER.put(server, weather.id());
        final AmbianceEnvironmentSnapshot snapshot = snapshot(server);
        AmbianceNetworking.broadcast(server, snapshot);
        AmbianceMod.LOGGER.info("[{}] Weather command selected {} for {}.", "Ambiance", weather.id(), duration);
        return snapshot;
    }

    /**
     * The first call for a world fixes today's date as world day zero.
     */
    private static long worldDay(final AmbianceData data) {
        final long epochDay = LocalDate.now(RealtimeMod.zoneId()).toEpochDay();
        return data.worldDay(epochDay);
    }

    private static long calendarDay() {
        return MinecraftChronology.now(RealtimeMod.zoneId()).absoluteDay();
    }

    /**
     * Returns true only when a new day's weather was rolled and stored. On the same day it returns
     * false, so weather set by a command for the day stays.
     */
    private static boolean ensureSchedule(final MinecraftServer server, final AmbianceData data, final long worldDay) {
        if (data.scheduledDay() == worldDay) {
            return false;
        }
        final AmbianceDailyWeather weather = chooseWeather(server.overworld().getSeed(), worldDay);
        data.setDailySchedule(worldDay, weather.id(), weather.cloudCover().id());
        return true;
    }

    /**
     * Day zero is always CLEAR. Other days map a 0..99 roll to CLEAR 20%, CLEARINGS 25%, OVERCAST
     * 17%, FOG 10%, LIGHT_RAIN 16%, RAIN 9% and THUNDER 3%. Example: a roll of 50 passes the first
     * two tests and fails the third, so it gives OVERCAST.
     */
    static AmbianceDailyWeather chooseWeather(final long seed, final long worldDay) {
        if (worldDay == 0L) {
            return AmbianceDailyWeather.CLEAR;
        }

        // Mix the world seed with the day so every day gets its own stable roll.
        final long mixedSeed = seed ^ worldDay * -7046029254386353131L;
        // Shift-and-multiply steps spread the mixed bits, so neighbouring days give unrelated
        // seeds. The multiplication before ^ binds first, so the day is scaled before it is mixed
        // with the seed.
        final long scrambledSeed = (mixedSeed ^ (mixedSeed >>> 30)) * -4658895280553007687L;
        final RandomSource random = RandomSource.create(scrambledSeed ^ (scrambledSeed >>> 27));
        final int roll = random.nextInt(100);
        if (roll < 20) {
            return AmbianceDailyWeather.CLEAR;
        }
        if (roll < 45) {
            return AmbianceDailyWeather.CLEARINGS;
        }
        if (roll < 62) {
            return AmbianceDailyWeather.OVERCAST;
        }
        if (roll < 72) {
            return AmbianceDailyWeather.FOG;
        }
        if (roll < 88) {
            return AmbianceDailyWeather.LIGHT_RAIN;
        }
        if (roll < 97) {
            return AmbianceDailyWeather.RAIN;
        }
        return AmbianceDailyWeather.THUNDER;
    }

    static AmbianceLunarNight resolveLunarNight(
        final AmbianceLunarNight override,
        final long calendarDay
    ) {
        // A forced lunar night always wins over the calendar.
        return override == null
            ? AmbianceLunarNight.forCalendarDay(calendarDay)
            : override;
    }

    /**
     * A timed entry is removed on the first read at or after its expiry tick. After that, the
     * stored daily id applies.
     */
    private static AmbianceDailyWeather effectiveWeather(final MinecraftServer server, final AmbianceData data) {
        final TimedWeather timed = TIMED_WEATHER.get(server);
        if (timed != null) {
            if (server.getTickCount() < timed.expiresAtTick()) {
                return timed.weather();
            }
            TIMED_WEATHER.remove(server);
        }
        return AmbianceDailyWeather.byId(data.dailyWeather());
    }

    private static void applyWeather(final MinecraftServer server, final AmbianceDailyWeather weather) {
        final float targetRain = weather.rainIntensity();
        final float targetThunder = weather.thunder() ? 1.0F : 0.0F;
        final PlayerList players = server.getPlayerList();

        for (final ServerLevel level : server.getAllLevels()) {
            if (!level.canHaveWeather()) {
                continue;
            }

            final WeatherData data = level.getWeatherData();
            // These vanilla timers are reset on every call, and the controller calls this every
            // tick, so the vanilla weather cycle never runs out and switches weather by itself.
            data.setClearWeatherTime(weather.raining() ? 0 : 2_400);
            data.setRainTime(weather.raining() ? 2_400 : 0);
            data.setThunderTime(weather.thunder() ? 2_400 : 0);

            final float currentRain = level.getRainLevel(1.0F);
            final float currentThunder = level.getThunderLevel(1.0F);
            // Setting the raining flag lets vanilla fade the rain level toward the target over
            // several ticks. Example: target 0.5 and current 0.8 turn raining off until the level
            // is within 0.012 of 0.5. Then it is set to exactly 0.5 and sent to that dimension's
            // players.
            if (currentRain > targetRain + WEATHER_FADE_EPSILON) {
                data.setRaining(false);
            } else if (currentRain < targetRain - WEATHER_FADE_EPSILON) {
                data.setRaining(true);
            } else {
                data.setRaining(weather.raining());
                // After the exact value is set, current equals target, so the packet is sent once
                // and not on every tick.
                if (currentRain != targetRain) {
                    level.setRainLevel(weather.rainIntensity());
                    players.broadcastAll(
                        new ClientboundGameEventPacket(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, targetRain),
                        level.dimension()
                    );
                }
            }

            // Thunder fades the same way as rain, toward a target of either 0 or 1.
            if (currentThunder > targetThunder + WEATHER_FADE_EPSILON) {
                data.setThundering(false);
            } else if (currentThunder < targetThunder - WEATHER_FADE_EPSILON) {
                data.setThundering(true);
            } else {
                data.setThundering(weather.thunder());
                if (currentThunder != targetThunder) {
                    level.setThunderLevel(targetThunder);
                    players.broadcastAll(
                        new ClientboundGameEventPacket(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, targetThunder),
                        level.dimension()
                    );
                }
            }
        }
    }

    /**
     * The expiry tick is exclusive and compared with the server tick count.
     */
    private record TimedWeather(AmbianceDailyWeather weather, long expiresAtTick) {
    }
}
