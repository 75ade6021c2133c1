/*
 * Stores only a data version number in Overworld saved data, under the "foundation" key. get loads
 * or creates it and raises any version below 5 to 5, logging the change and marking it dirty. A
 * newer stored version is logged and left as is. Without an Overworld, get returns an instance
 * attached to no storage, which is never saved.
 */
package fr.zalvilio.sanctuary26.redstoner.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class RedStonerData extends SavedData {
  public static final String SAVE_KEY = "foundation";

  /**
   * A stored record without data_version decodes as version 5, the current one, so it needs no
   * migration.
   */
  private static final Codec<RedStonerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
    Codec.INT.optionalFieldOf("data_version", 5).forGetter(RedStonerData::dataVersion)
  ).apply(instance, RedStonerData::new));
  private static final SavedDataType<RedStonerData> TYPE = new SavedDataType<>(
    RedStonerMod.id(SAVE_KEY),
    RedStonerData::new,
    CODEC,
    null
  );

  private int dataVersion;

  public RedStonerData() {
    this(5);
  }

  public RedStonerData(int dataVersion) {
    this.dataVersion = dataVersion;
  }

  public static RedStonerData get(MinecraftServer server) {
    ServerLevel overworld = server.getLevel(Level.OVERWORLD);
    if (overworld == null) return new RedStonerData();

    RedStonerData data = overworld.getDataStorage().computeIfAbsent(TYPE);
    data.upgradeIfRequired();
    return data;
  }

  public int dataVersion() {
    return dataVersion;
  }

  private void upgradeIfRequired() {
    if (dataVersion < 5) {
      int previousVersion = dataVersion;
      dataVersion = 5;
      setDirty();
      RedStonerMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.",
        "Red-Stoner", previousVersion, dataVersion);
    } else if (dataVersion > 5) {
      RedStonerMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.",
        "Red-Stoner", dataVersion, 5);
    }
  }
}
