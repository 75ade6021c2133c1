/*
 * Stores this mod's per-world settings, a data version and a debug flag, in the overworld's
 * saved-data storage under an id built from SAVE_KEY. Callers reach it only through get, which
 * loads the stored instance or creates a default one and then brings its version up to date. The
 * codec reads and writes both fields. setDebugEnabled marks the data dirty so the change gets
 * saved.
 */
package fr.zalvilio.sanctuary26.masterkey.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class MasterKeyData extends SavedData {
    public static final String SAVE_KEY = "laboratory";

    /**
     * Missing fields fall back to version 1 and debug off, so a save without them still loads.
     */
    private static final Codec<MasterKeyData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", 1).forGetter(MasterKeyData::dataVersion),
            Codec.BOOL.optionalFieldOf("debug_enabled", false).forGetter(MasterKeyData::debugEnabled)
    ).apply(instance, MasterKeyData::new));

    /**
     * The no-argument constructor supplies fresh data when nothing is stored yet, and the codec
     * handles loading and saving.
     */
    private static final SavedDataType<MasterKeyData> TYPE = new SavedDataType<>(
            MasterKeyMod.id(SAVE_KEY),
            MasterKeyData::new,
            CODEC,
            null
    );

    private int dataVersion;
    private boolean debugEnabled;

    public MasterKeyData() {
        this(1, false);
    }

    public MasterKeyData(int dataVersion, boolean debugEnabled) {
        this.dataVersion = dataVersion;
        this.debugEnabled = debugEnabled;
    }

    public static MasterKeyData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // This fallback instance is not held by any storage, so changes made to it are not saved.
        if (overworld == null) return new MasterKeyData();

        MasterKeyData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // Runs on every get, but once the version is 1 later calls change nothing.
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() {
        return dataVersion;
    }

    public boolean debugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns the resulting value. Setting true when it is already true does not mark the data
     * dirty.
     */
    public boolean setDebugEnabled(boolean enabled) {
        if (debugEnabled != enabled) {
            debugEnabled = enabled;
            setDirty();
        }
        return debugEnabled;
    }

    /**
     * A version of 0 or below becomes 1 and is queued for saving. A version above 1 is kept and
     * only logged.
     */
    private void upgradeIfRequired() {
        if (dataVersion < 1) {
            int previousVersion = dataVersion;
            dataVersion = 1;
            setDirty();
            MasterKeyMod.LOGGER.info("[MasterKey] Migrated laboratory data from v{} to v{}.", previousVersion, dataVersion);
        } else if (dataVersion > 1) {
            MasterKeyMod.LOGGER.warn("[MasterKey] Laboratory data v{} is newer than supported v{}.", dataVersion, 1);
        }
    }
}
