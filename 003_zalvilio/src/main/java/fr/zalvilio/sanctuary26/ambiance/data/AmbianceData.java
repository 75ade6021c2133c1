/*
 * Stores the ambiance state for a world in the overworld's saved data: a data version, the
 * real-world epoch day that counts as world day zero, the world day the weather was last scheduled
 * for, and that day's weather and cloud ids. get loads or creates the instance through the
 * overworld's data storage, then runs the version check. worldDay fixes the origin on its first
 * call. setDailySchedule replaces the three schedule fields, and it marks the data dirty only when
 * a value changes.
 */
package fr.zalvilio.sanctuary26.ambiance.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class AmbianceData extends SavedData {
    public static final String SAVE_KEY = "foundation";
    /**
     * Marks a day field that has not been set yet; worldDay checks the origin against it, and a
     * scheduled day holding it can never equal a computed world day.
     */
    private static final long UNINITIALIZED_DAY = Long.MIN_VALUE;
    /**
     * Each field has a default, so a save without a key still decodes. A save without data_version
     * reads as version 2, so no migration runs for it.
     */
    private static final Codec<AmbianceData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", 2).forGetter(AmbianceData::dataVersion),
        Codec.LONG.optionalFieldOf("realtime_origin_epoch_day", UNINITIALIZED_DAY).forGetter(AmbianceData::realtimeOriginEpochDay),
        Codec.LONG.optionalFieldOf("scheduled_day", UNINITIALIZED_DAY).forGetter(AmbianceData::scheduledDay),
        Codec.STRING.optionalFieldOf("daily_weather", "clearings").forGetter(AmbianceData::dailyWeather),
        Codec.STRING.optionalFieldOf("cloud_cover", "few").forGetter(AmbianceData::cloudCover)
    ).apply(instance, AmbianceData::new));
    /**
     * Registered under the mod's id for SAVE_KEY; the no-argument constructor supplies the
     * defaults when the world has no saved entry yet.
     */
    private static final SavedDataType<AmbianceData> TYPE = new SavedDataType<>(AmbianceMod.id(SAVE_KEY), AmbianceData::new, CODEC, null);

    private int dataVersion;
    private long realtimeOriginEpochDay;
    private long scheduledDay;
    private String dailyWeather;
    private String cloudCover;

    public AmbianceData() {
        this(2, UNINITIALIZED_DAY, UNINITIALIZED_DAY, "clearings", "few");
    }

    public AmbianceData(int dataVersion, long realtimeOriginEpochDay, long scheduledDay, String dailyWeather, String cloudCover) {
        this.dataVersion = dataVersion;
        this.realtimeOriginEpochDay = realtimeOriginEpochDay;
        this.scheduledDay = scheduledDay;
        this.dailyWeather = dailyWeather;
        this.cloudCover = cloudCover;
    }

    /**
     * With no overworld loaded, returns a fresh instance that no storage holds, so changes made to
     * it are not saved.
     */
    public static AmbianceData get(final MinecraftServer server) {
        final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return new AmbianceData();
        }

        final AmbianceData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() { return this.dataVersion; }

    public long realtimeOriginEpochDay() { return this.realtimeOriginEpochDay; }

    public long scheduledDay() { return this.scheduledDay; }

    public String dailyWeather() { return this.dailyWeather; }

    public String cloudCover() { return this.cloudCover; }

    /**
     * Example: origin unset and currentEpochDay 20000 sets the origin to 20000 and returns 0; the
     * next real day returns 1. A date earlier than the origin is clamped to day 0.
     */
    public long worldDay(final long currentEpochDay) {
        if (this.realtimeOriginEpochDay == UNINITIALIZED_DAY) {
            this.realtimeOriginEpochDay = currentEpochDay;
            this.setDirty();
        }
        return Math.max(0L, currentEpochDay - this.realtimeOriginEpochDay);
    }

    public void setDailySchedule(final long day, final String weather, final String clouds) {
        // Skipping unchanged values keeps the periodic refresh from marking the data dirty on
        // every pass.
        if (this.scheduledDay == day && this.dailyWeather.equals(weather) && this.cloudCover.equals(clouds)) {
            return;
        }
        this.scheduledDay = day;
        this.dailyWeather = weather;
        this.cloudCover = clouds;
        this.setDirty();
    }

    /**
     * Versions below 2 are raised to 2 and saved. Newer versions are only logged, and their fields
     * are kept as read.
     */
    private void upgradeIfRequired() {
        if (this.dataVersion < 2) {
            final int previousVersion = this.dataVersion;
            this.dataVersion = 2;
            this.setDirty();
            AmbianceMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", "Ambiance", previousVersion, this.dataVersion);
        } else if (this.dataVersion > 2) {
            AmbianceMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.", "Ambiance", this.dataVersion, 2);
        }
    }
}
