/*
 * Per-world saved data that holds only a data version, stored with the overworld's data storage.
 * On server start, get loads the stored value or creates it, then raises any older version to the
 * current one and marks it dirty so the change is saved. A version newer than supported is left as
 * is and only logged.
 */
package fr.zalvilio.sanctuary26.ouch.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.ouch.OuchMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class OuchData extends SavedData
{
    public static final String SAVE_KEY = "foundation";

    /**
     * A save without a data_version field decodes as the current version, so it is never treated
     * as needing an upgrade.
     */
    private static final Codec<OuchData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", OuchMod.CURRENT_DATA_VERSION).forGetter(OuchData::dataVersion)
    ).apply(instance, OuchData::new));

    private static final SavedDataType<OuchData> TYPE = new SavedDataType<>(OuchMod.id(SAVE_KEY), OuchData::new, CODEC, null);

    private int dataVersion;

    public OuchData()
    {
        this(OuchMod.CURRENT_DATA_VERSION);
    }

    public OuchData(int dataVersion)
    {
        this.dataVersion = dataVersion;
    }

    public static OuchData get(MinecraftServer server)
    {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Without an overworld, a detached instance is returned; it is not in any storage, so
        // nothing about it is saved.
        if (overworld == null)
        {
            return new OuchData();
        }

        // When nothing is stored yet, the no-argument constructor creates an entry at the current
        // version.
        OuchData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion()
    {
        return dataVersion;
    }

    private void upgradeIfRequired()
    {
        // For example, stored v0 with current v1 becomes v1, and setDirty makes the new value get
        // written on the next save.
        if (dataVersion < OuchMod.CURRENT_DATA_VERSION)
        {
            int previous = dataVersion;
            dataVersion = OuchMod.CURRENT_DATA_VERSION;
            setDirty();
            OuchMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", OuchMod.DISPLAY_NAME, previous, dataVersion);
        }
        else if (dataVersion > OuchMod.CURRENT_DATA_VERSION)
        {
            OuchMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.", OuchMod.DISPLAY_NAME, dataVersion, OuchMod.CURRENT_DATA_VERSION);
        }
    }
}
