/*
 * Keeps a bounded list of active Personal Computer entries in Overworld saved data, plus a
 * fallback server UUID. Each entry ties a computer ID to a dimension, block position and owner.
 * get loads or creates the instance and raises an older data version; activate claims an ID for a
 * position and release drops that claim. An ID already claimed elsewhere is refused as a
 * duplicate, unless the other position is loaded and no longer holds a computer with that ID; then
 * the claim moves. Every change calls setDirty so the storage writes it.
 */
package fr.zalvilio.sanctuary26.redstoner.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Server-side persistence of active Personal Computer identities, stored in the Overworld data storage.
 */
public final class PersonalComputerSavedData extends SavedData {
  public static final String SAVE_KEY = "personal_computers";
  public static final int DATA_VERSION = 1;

  /**
   * Caps both the list read from disk and new registrations. Entries past this count are dropped
   * on load.
   */
  private static final int MAX_COMPUTERS = 16_384;
  /**
   * Missing fields fall back to the current version, a blank server ID and no entries, so an empty
   * record decodes to a fresh registry.
   */
  private static final Codec<PersonalComputerSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
    Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(PersonalComputerSavedData::dataVersion),
    Codec.STRING.optionalFieldOf("fallback_server_id", "").forGetter(data -> data.fallbackServerId.toString()),
    ActiveComputer.CODEC.listOf().optionalFieldOf("active_computers", List.of()).forGetter(PersonalComputerSavedData::entriesForCodec)
  ).apply(instance, PersonalComputerSavedData::new));
  private static final SavedDataType<PersonalComputerSavedData> TYPE = new SavedDataType<>(
    RedStonerMod.id(SAVE_KEY), PersonalComputerSavedData::new, CODEC, null
  );

  private int dataVersion;
  private final UUID fallbackServerId;
  private final List<ActiveComputer> activeComputers;

  public PersonalComputerSavedData() {
    // The blank ID makes parseOrCreate generate a random server UUID.
    this(DATA_VERSION, "", List.of());
  }

  private PersonalComputerSavedData(int dataVersion, String fallbackServerId,
                                    List<ActiveComputer> activeComputers) {
    this.dataVersion = dataVersion;
    this.fallbackServerId = parseOrCreate(fallbackServerId);
    // The decoded list is truncated to MAX_COMPUTERS and copied into an ArrayList, because
    // activate and release mutate it. A null list becomes empty.
    this.activeComputers = new ArrayList<>(activeComputers == null ? List.of()
      : activeComputers.stream().limit(MAX_COMPUTERS).toList());
  }

  /** Returns the world's singleton registry, never null even if the Overworld is unavailable. */
  public static PersonalComputerSavedData get(MinecraftServer server) {
    // The instance returned in this branch is attached to no data storage, so anything registered
    // in it is lost, but callers still get a usable object.
    ServerLevel overworld = server.getLevel(Level.OVERWORLD);
    if (overworld == null) {
      RedStonerMod.LOGGER.warn("[{}] Overworld unavailable; Personal Computer identities cannot be persisted.",
        "Red-Stoner");
      return new PersonalComputerSavedData();
    }
    // computeIfAbsent returns the stored instance, or creates one with the no-argument constructor
    // when none exists, so repeated calls share state.
    PersonalComputerSavedData data = overworld.getDataStorage().computeIfAbsent(TYPE);
    data.upgradeIfRequired();
    return data;
  }

  public UUID fallbackServerId() {
    return fallbackServerId;
  }

  /**
   * Registers or repairs the entry for this computer ID at the given position.
   *
   * <p>If the registered entry is stale, specifically in a loaded chunk but no longer bound to
   * the requested ID, ownership is reassigned. Entries in unloaded chunks are kept and the
   * request is reported as a duplicate.
   */
  public ActivationResult activate(ServerLevel level, BlockPos pos, UUID computerId, UUID ownerId) {
    // Entries store IDs as strings, so the lookup compares the UUID's string form.
    String encodedComputerId = computerId.toString();
    ActiveComputer requested = ActiveComputer.of(level, pos, computerId, ownerId);
    // Only the first entry with this ID is examined, since every branch inside the loop returns.
    for (int index = 0; index < activeComputers.size(); index++) {
      ActiveComputer current = activeComputers.get(index);
      if (!current.computerId().equals(encodedComputerId)) continue;
      // Same dimension and coordinates means the claim is already held here; only a changed owner
      // is rewritten.
      if (current.matches(level, pos)) {
        if (!current.ownerId().equals(requested.ownerId())) {
          activeComputers.set(index, requested);
          setDirty();
        }
        return ActivationResult.ACTIVE;
      }
      // Claimed at a different position: the claim moves only when that position is loaded and no
      // longer holds a computer bound to this ID. Otherwise the existing entry wins and the
      // request is a duplicate.
      if (isLoadedAndMissing(level.getServer(), current, computerId)) {
        activeComputers.set(index, requested);
        setDirty();
        RedStonerMod.LOGGER.info("[{}] Reassigned stale Personal Computer {} from {} to {}.",
          "Red-Stoner", computerId, current.describe(), requested.describe());
        return ActivationResult.ACTIVE;
      }
      return ActivationResult.DUPLICATE;
    }

    // Reached only for an ID with no entry. The cap is checked before appending, so the list never
    // grows beyond MAX_COMPUTERS.
    if (activeComputers.size() >= MAX_COMPUTERS) {
      RedStonerMod.LOGGER.error("[{}] Refused Personal Computer {}: active registry limit {} reached.",
        "Red-Stoner", computerId, MAX_COMPUTERS);
      return ActivationResult.REGISTRY_FULL;
    }
    activeComputers.add(requested);
    setDirty();
    return ActivationResult.ACTIVE;
  }

  /** Removes the entry only if both the computer ID and the position match. */
  public void release(ServerLevel level, BlockPos pos, UUID computerId) {
    String encodedComputerId = computerId.toString();
    // removeIf drops every entry matching both the ID and the position. The dirty flag is set only
    // when something was removed.
    if (activeComputers.removeIf(entry -> entry.computerId().equals(encodedComputerId)
      && entry.matches(level, pos))) {
      setDirty();
    }
  }

  public int dataVersion() {
    return dataVersion;
  }

  private List<ActiveComputer> entriesForCodec() {
    // The codec gets an unmodifiable copy, so encoding does not see later changes to the live
    // list.
    return List.copyOf(activeComputers);
  }

  private void upgradeIfRequired() {
    // An older version is raised and marked dirty so the new number is written. A newer version is
    // only logged and kept unchanged.
    if (dataVersion < DATA_VERSION) {
      int previous = dataVersion;
      dataVersion = DATA_VERSION;
      setDirty();
      RedStonerMod.LOGGER.info("[{}] Migrated Personal Computer registry from v{} to v{}.",
        "Red-Stoner", previous, dataVersion);
    } else if (dataVersion > DATA_VERSION) {
      RedStonerMod.LOGGER.warn("[{}] Personal Computer registry v{} is newer than supported v{}.",
        "Red-Stoner", dataVersion, DATA_VERSION);
    }
  }

  private static boolean isLoadedAndMissing(MinecraftServer server, ActiveComputer entry, UUID computerId) {
    // Dimensions are compared as identifier strings. An entry whose dimension matches no level, or
    // whose position is not loaded, counts as not missing, so unloaded claims are not taken over.
    // A loaded position counts as missing when it holds no PersonalComputerBlockEntity, or one
    // whose ID differs, including a null ID.
    for (ServerLevel level : server.getAllLevels()) {
      if (!entry.dimension().equals(level.dimension().identifier().toString())) continue;
      BlockPos pos = entry.pos();
      if (!level.isLoaded(pos)) return false;
      return !(level.getBlockEntity(pos) instanceof PersonalComputerBlockEntity computer)
        || !computerId.equals(computer.computerIdOrNull());
    }
    return false;
  }

  private static UUID parseOrCreate(String value) {
    try {
      // Null, blank or unparsable text yields a new random UUID instead of failing the load.
      return value == null || value.isBlank() ? UUID.randomUUID() : UUID.fromString(value);
    } catch (IllegalArgumentException ignored) {
      return UUID.randomUUID();
    }
  }

  /**
   * Outcome of activate. ACTIVE means the position now holds the claim, DUPLICATE means another
   * position keeps it, and REGISTRY_FULL means the cap blocked a new entry.
   */
  public enum ActivationResult {
    ACTIVE,
    DUPLICATE,
    REGISTRY_FULL
  }

  /**
   * Stored form of one claim, with the IDs and dimension kept as strings. ownerId is empty when no
   * owner was given.
   */
  private record ActiveComputer(String computerId, String dimension, int x, int y, int z,
                                String ownerId) {
    private static final Codec<ActiveComputer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.STRING.fieldOf("computer_id").forGetter(ActiveComputer::computerId),
      Codec.STRING.fieldOf("dimension").forGetter(ActiveComputer::dimension),
      Codec.INT.fieldOf("x").forGetter(ActiveComputer::x),
      Codec.INT.fieldOf("y").forGetter(ActiveComputer::y),
      Codec.INT.fieldOf("z").forGetter(ActiveComputer::z),
      Codec.STRING.optionalFieldOf("owner_id", "").forGetter(ActiveComputer::ownerId)
    ).apply(instance, ActiveComputer::new));

    private static ActiveComputer of(ServerLevel level, BlockPos pos, UUID computerId, UUID ownerId) {
      return new ActiveComputer(computerId.toString(), level.dimension().identifier().toString(),
        pos.getX(), pos.getY(), pos.getZ(), ownerId == null ? "" : ownerId.toString());
    }

    private BlockPos pos() {
      return new BlockPos(x, y, z);
    }

    /**
     * True only when the dimension identifier and all three coordinates are equal.
     */
    private boolean matches(ServerLevel level, BlockPos pos) {
      return dimension.equals(level.dimension().identifier().toString())
        && x == pos.getX() && y == pos.getY() && z == pos.getZ();
    }

    /**
     * Text form "dimension@x,y,z", used in the reassignment log message.
     */
    private String describe() {
      return dimension + "@" + x + "," + y + "," + z;
    }
  }
}
