/*
 * Stores one version number per world in the overworld's saved data. get loads the record or
 * creates one at the current version, then upgradeIfRequired raises an older stored version to the
 * current one and marks the record dirty so the save is rewritten. A newer stored version is only
 * logged.
 */
package fr.zalvilio.sanctuary26.events.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.events.EventsMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class EventsData extends SavedData {
    public static final String SAVE_KEY = "foundation";

    /**
     * A save with no data_version field decodes as the current version, so it is treated as up to
     * date rather than migrated.
     */
    private static final Codec<EventsData> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    Codec.INT.optionalFieldOf("data_version", EventsMod.CURRENT_DATA_VERSION)
                            .forGetter(EventsData::dataVersion)
            ).apply(instance, EventsData::new));

    /**
     * Keyed as events:foundation; the no-argument constructor builds a fresh current-version
     * record when none is stored.
     */
    private static final SavedDataType<EventsData> TYPE =
            new SavedDataType<>(
                    EventsMod.id(SAVE_KEY),
                    EventsData::new,
                    CODEC,
                    null
            );

    private int dataVersion;

    public EventsData() {
        this(EventsMod.CURRENT_DATA_VERSION);
    }

    public EventsData(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public static EventsData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // With no overworld, a detached record is returned and nothing written to it is saved.
        if (overworld == null) {
            return new EventsData();
        }

        EventsData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() {
        return dataVersion;
    }

    private void upgradeIfRequired() {
        // Example: stored v0 with current v1 becomes 1, and setDirty makes the next world save
        // write the new value.
        if (dataVersion < EventsMod.CURRENT_DATA_VERSION) {
            int previousVersion = dataVersion;
            dataVersion = EventsMod.CURRENT_DATA_VERSION;
            setDirty();
            EventsMod.LOGGER.info(
                    "[{}] Migrated world data from v{} to v{}.",
                    EventsMod.DISPLAY_NAME,
                    previousVersion,
                    dataVersion
            );
            return;
        }

        // Newer data keeps its number and is not marked dirty here.
        if (dataVersion > EventsMod.CURRENT_DATA_VERSION) {
            EventsMod.LOGGER.warn(
                    "[{}] World data v{} is newer than supported v{}.",
                    EventsMod.DISPLAY_NAME,
                    dataVersion,
                    EventsMod.CURRENT_DATA_VERSION
            );
        }
    }
}
