/*
 * Checks the ambiance /weather command: setting the day's weather by id, timed weather that
 * expires, going back to the seeded roll, the op level it needs, the world data it saves, and how
 * stable and well spread the daily roll is. Command replies are compared as translation keys
 * followed by their arguments in brackets.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.ambiance.data.AmbianceData;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AmbianceWeatherTest extends HostTest {
    @Test
    void weatherCommandsSetTheDayAndTheLevelFollows() {
        // Rain is stored as the day's weather; after 120 ticks the level's rain is at 1 with no
        // thunder.
        assertEquals("command.ambiance.weather.set_day[weather.ambiance.rain]", host.command("/weather rain"));
        assertEquals("command.ambiance.weather.status[weather.ambiance.rain]", host.command("/weather"));
        assertEquals("rain", AmbianceData.get(server).dailyWeather());
        host.tick(120);
        assertEquals(1.0F, overworld.getRainLevel(1.0F));
        assertEquals(0.0F, overworld.getThunderLevel(1.0F));

        // Light rain settles at half the rain level, with the level's rain timer at 2 400.
        assertEquals("command.ambiance.weather.set_day[weather.ambiance.light_rain]", host.command("/weather light_rain"));
        host.tick(60);
        assertEquals(0.5F, overworld.getRainLevel(1.0F));
        assertTrue(overworld.getWeatherData().isRaining());
        assertEquals(2_400, overworld.getWeatherData().getRainTime());
    }

    @Test
    void timedWeatherEndsAndAutoGoesBackToTheRoll() {
        host.command("/weather clear");
        // 2s is 40 ticks: the snapshot shows thunder while the stored day stays clear, and after
        // 41 ticks the snapshot is back to clear.
        assertEquals("command.ambiance.weather.set_duration[weather.ambiance.thunder, 40]", host.command("/weather thunder 2s"));
        assertEquals(AmbianceDailyWeather.THUNDER, AmbianceEnvironmentController.snapshot(server).weather());
        assertEquals("clear", AmbianceData.get(server).dailyWeather());
        host.tick(41);
        assertEquals(AmbianceDailyWeather.CLEAR, AmbianceEnvironmentController.snapshot(server).weather());
        // A duration of zero is refused.
        assertTrue(host.command("/weather thunder 0t").startsWith("Invalid time"));

        host.command("/weather fog");
        // auto reports the weather from the roll, and the stored day becomes chooseWeather for the
        // world seed and day 0.
        assertEquals("command.ambiance.weather.auto[weather.ambiance.clear]", host.command("/weather auto"));
        assertEquals(AmbianceEnvironmentController.chooseWeather(overworld.getSeed(), 0L).id(),
                AmbianceData.get(server).dailyWeather());
    }

    @Test
    void onlyGamemastersUseWeather() {
        // At op level 1 the command is unknown; level 4 is restored in finally.
        server.getPlayerList().op(player, 1);
        try {
            assertTrue(host.command("/weather rain").startsWith("Unknown or incomplete command"));
        } finally {
            server.getPlayerList().op(player, 4);
        }
    }

    @Test
    void worldDataIsSavedThroughItsCodec() throws Exception {
        host.command("/weather overcast");
        // saveAll writes foundation.json; overcast is stored with heavy cloud cover and data
        // version 2.
        server.saveAll();
        JsonObject saved = JsonParser.parseString(Files.readString(runDir.resolve("world/data/ambiance/foundation.json")))
                .getAsJsonObject();
        assertEquals("overcast", saved.get("daily_weather").getAsString());
        assertEquals("heavy", saved.get("cloud_cover").getAsString());
        assertEquals(2, saved.get("data_version").getAsInt());
        assertEquals(AmbianceData.get(server).realtimeOriginEpochDay(), saved.get("realtime_origin_epoch_day").getAsLong());
    }

    @Test
    void dailyRollIsStableAndFollowsItsBands() {
        // Seed 42 on day 0 rolls clear, and repeating a seed and day gives the same result.
        assertEquals(AmbianceDailyWeather.CLEAR, AmbianceEnvironmentController.chooseWeather(42L, 0L));
        assertEquals(AmbianceEnvironmentController.chooseWeather(42L, 17L), AmbianceEnvironmentController.chooseWeather(42L, 17L));
        Map<AmbianceDailyWeather, Integer> counts = new EnumMap<>(AmbianceDailyWeather.class);
        // Over 20 000 days, each weather's count divided by 200 gives its percent, which must be
        // within 1.5 of the value at its ordinal.
        for (long day = 1; day <= 20_000; day++) {
            counts.merge(AmbianceEnvironmentController.chooseWeather(42L, day), 1, Integer::sum);
        }
        int[] percents = {20, 25, 17, 10, 16, 9, 3};
        for (AmbianceDailyWeather weather : AmbianceDailyWeather.values()) {
            double share = counts.getOrDefault(weather, 0) / 200.0D;
            assertEquals(percents[weather.ordinal()], share, 1.5D, weather.id());
        }
        // The id hail resolves to CLEARINGS.
        assertEquals(AmbianceDailyWeather.CLEARINGS, AmbianceDailyWeather.byId("hail"));
    }
}
