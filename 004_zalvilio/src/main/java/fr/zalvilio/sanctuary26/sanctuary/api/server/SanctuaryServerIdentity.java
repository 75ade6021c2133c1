/*
 * Keeps one random server UUID in the overworld's saved data, creating and marking it for saving
 * the first time it is looked up. register resolves it when the server starts, so it exists before
 * any other caller asks. Both get overloads go through the overworld, so every dimension sees the
 * same id. Each lookup also runs the data version check.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Server-wide Sanctuary identity.
 *
 * The value is persisted in the overworld data storage.
 */
public final class SanctuaryServerIdentity extends SavedData {
    public static final String SAVE_KEY = "server_identity";
    public static final int DATA_VERSION = 1;

    /**
     * A missing data_version is read as the current version, so older files without the field are
     * not treated as needing migration.
     */
    static final Codec<SanctuaryServerIdentity> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
            .forGetter(identity -> identity.dataVersion),
        UUIDUtil.STRING_CODEC.fieldOf("server_id")
            .forGetter(identity -> identity.serverId)
    ).apply(instance, SanctuaryServerIdentity::new));

    /**
     * Data storage calls createFresh when no saved entry exists yet.
     */
    private static final SavedDataType<SanctuaryServerIdentity> TYPE = new SavedDataType<>(
        SanctuaryMod.id(SAVE_KEY),
        SanctuaryServerIdentity::createFresh,
        CODEC,
        null
    );

    private int dataVersion;
    private final UUID serverId;

    private SanctuaryServerIdentity(int dataVersion, UUID serverId) {
        this.dataVersion = dataVersion;
        // The id is final and cannot be null, so a decoded entry without a valid server_id fails
        // instead of loading.
        this.serverId = Objects.requireNonNull(serverId, "serverId");
    }

    /**
     * Resolves the identity, creating it if needed, once the server has started.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(SanctuaryServerIdentity::get);
    }

    /**
     * Returns the persistent identifier generated when the server first booted with
     * Sanctuary installed.
     */
    public static UUID get(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Fails loudly instead of returning a new id that would not persist.
        if (overworld == null) {
            throw new IllegalStateException("minecraft:overworld is unavailable; server identity cannot be resolved");
        }
        return load(overworld).serverId;
    }

    public static UUID get(ServerLevel level) {
        Objects.requireNonNull(level, "level");
        // Delegates to the server so every dimension resolves the overworld's single identity.
        return get(level.getServer());
    }

    private static SanctuaryServerIdentity load(ServerLevel overworld) {
        SanctuaryServerIdentity identity = overworld.getDataStorage().computeIfAbsent(TYPE);
        identity.upgradeIfRequired();
        return identity;
    }

    static SanctuaryServerIdentity createFresh() {
        SanctuaryServerIdentity identity = new SanctuaryServerIdentity(
            DATA_VERSION,
            UUID.randomUUID()
        );
        // Marks the new entry dirty so its random UUID is written; otherwise a restart would
        // produce a different id.
        identity.setDirty();
        return identity;
    }

    static int dataVersion(SanctuaryServerIdentity identity) {
        return identity.dataVersion;
    }

    static UUID serverId(SanctuaryServerIdentity identity) {
        return identity.serverId;
    }

    /**
     * Raises an older version to the current one and marks it dirty so it is saved. A newer
     * version only logs a warning and is kept as is, so it is never downgraded.
     */
    void upgradeIfRequired() {
        if (dataVersion < DATA_VERSION) {
            int previous = dataVersion;
            dataVersion = DATA_VERSION;
            setDirty();
            SanctuaryMod.LOGGER.info(
                "[{}] Migrated server identity data from v{} to v{}.",
                "Sanctuary",
                previous,
                dataVersion
            );
        } else if (dataVersion > DATA_VERSION) {
            SanctuaryMod.LOGGER.warn(
                "[{}] Server identity data v{} is newer than supported v{}.",
                "Sanctuary",
                dataVersion,
                DATA_VERSION
            );
        }
    }
}
