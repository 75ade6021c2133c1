/*
 * Per-world saved data kept in the overworld's data storage, currently holding only a schema
 * version number. get loads or creates it, then raises any version below 4 to 4 and marks it dirty
 * so the change is saved. A version above 4 is logged as a warning and left unchanged.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ILikeToMoveItData extends SavedData
{
	public static final String SAVE_KEY = "foundation";
	/**
	 * A missing data_version field decodes as 4, so saves without it count as current.
	 */
	private static final Codec<ILikeToMoveItData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", 4).forGetter(ILikeToMoveItData::dataVersion)
	).apply(instance, ILikeToMoveItData::new));
	private static final SavedDataType<ILikeToMoveItData> TYPE = new SavedDataType<>(ILikeToMoveItMod.id(SAVE_KEY), ILikeToMoveItData::new, CODEC, null);

	private int dataVersion;

	public ILikeToMoveItData()
	{
		this(4);
	}

	public ILikeToMoveItData(int dataVersion)
	{
		this.dataVersion = dataVersion;
	}

	public static ILikeToMoveItData get(MinecraftServer server)
	{
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null)
		{
			// With no overworld, a fresh instance outside any storage is returned, so changes to
			// it are never saved.
			return new ILikeToMoveItData();
		}
		ILikeToMoveItData data = overworld.getDataStorage().computeIfAbsent(TYPE);
		data.upgradeIfRequired();
		return data;
	}

	public int dataVersion()
	{
		return dataVersion;
	}

	private void upgradeIfRequired()
	{
		if (dataVersion < 4)
		{
			int previousVersion = dataVersion;
			dataVersion = 4;
			// Without this, storage would not write the raised version back out.
			setDirty();
			ILikeToMoveItMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", "I Like To Move It",
					previousVersion, dataVersion);
		} else if (dataVersion > 4)
		{
			ILikeToMoveItMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.",
					"I Like To Move It", dataVersion, 4);
		}
	}
}
