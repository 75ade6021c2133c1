/*
 * Keeps a format version in the overworld's saved data and migrates it whenever it is read. get()
 * fetches or creates the record through the overworld data storage. It then raises an older stored
 * version to the current one and marks the record dirty so the new version is written back. A
 * stored version newer than the current one is only logged and left as it is. When the overworld
 * is not loaded, get() returns a fresh instance that is not stored anywhere.
 */
package fr.zalvilio.sanctuary26.anotherworld.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class AnotherWorldData extends SavedData {
    public static final String SAVE_KEY = "foundation";
    private static final int CURRENT_DATA_VERSION = 3;
    private static final Codec<AnotherWorldData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", CURRENT_DATA_VERSION).forGetter(AnotherWorldData::dataVersion)
    ).apply(instance, AnotherWorldData::new));
    private static final SavedDataType<AnotherWorldData> TYPE = new SavedDataType<>(
            AnotherWorldMod.id(SAVE_KEY),
            AnotherWorldData::new,
            CODEC,
            null
    );

    private int dataVersion;

    public AnotherWorldData() {
        this(CURRENT_DATA_VERSION);
    }

    public AnotherWorldData(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public static AnotherWorldData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            // Detached instance: changes made to it are never persisted.
            return new AnotherWorldData();
        }

        AnotherWorldData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() {
        return this.dataVersion;
    }

    private void upgradeIfRequired() {
        if (this.dataVersion < CURRENT_DATA_VERSION) {
            int previous = this.dataVersion;
            this.dataVersion = CURRENT_DATA_VERSION;
            // Without setDirty the storage would not rewrite the raised version, and the migration
            // would run again on the next load.
            this.setDirty();
            AnotherWorldMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", "Another World", previous, this.dataVersion);
        } else if (this.dataVersion > CURRENT_DATA_VERSION) {
            AnotherWorldMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.", "Another World", this.dataVersion, CURRENT_DATA_VERSION);
        }
    }
}
