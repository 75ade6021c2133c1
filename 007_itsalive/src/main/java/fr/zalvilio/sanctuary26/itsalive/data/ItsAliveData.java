/*
 * Keeps one per-world integer, the data format version, as saved data in the overworld's data
 * storage. get looks it up through TYPE, creating it on first use, then runs the version check, so
 * callers receive an instance at version 4 or newer.
 */
package fr.zalvilio.sanctuary26.itsalive.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ItsAliveData extends SavedData {
    public static final String SAVE_KEY = "foundation";
    /**
     * A save with no data_version field decodes as version 4, so it counts as current and triggers
     * no migration.
     */
    private static final Codec<ItsAliveData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", 4).forGetter(ItsAliveData::dataVersion)
    ).apply(instance, ItsAliveData::new));
    private static final SavedDataType<ItsAliveData> TYPE = new SavedDataType<>(ItsAliveMod.id(SAVE_KEY), ItsAliveData::new, CODEC, null);

    private int dataVersion;

    public ItsAliveData() {
        this(4);
    }

    public ItsAliveData(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public static ItsAliveData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            // With no overworld a fresh default instance is returned; it is not attached to any
            // data storage, so nothing set on it is saved.
            return new ItsAliveData();
        }

        ItsAliveData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() {
        return this.dataVersion;
    }

    private void upgradeIfRequired() {
        if (this.dataVersion < 4) {
            int previousVersion = this.dataVersion;
            this.dataVersion = 4;
            // Marking dirty makes the storage write the raised version back on its next save.
            this.setDirty();
            ItsAliveMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", "It's Alive !", previousVersion, this.dataVersion);
        } else if (this.dataVersion > 4) {
            ItsAliveMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.", "It's Alive !", this.dataVersion, 4);
        }
    }
}
