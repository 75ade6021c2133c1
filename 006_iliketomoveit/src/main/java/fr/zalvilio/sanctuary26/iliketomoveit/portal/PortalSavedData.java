/*
 * Keeps a world-wide registry of portal endpoints in the overworld's saved-data storage,
 * serialized as a version number plus the endpoint list. Each change goes through a method that
 * returns a replacement endpoint, which is swapped into the list. Only a real change increases an
 * in-memory revision counter and marks the data dirty. Ignition registers or reactivates an
 * endpoint, and pairing picks the nearest free endpoint of the same definition in the target
 * dimension and links both sides. Deactivation frees the partner again.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PortalSavedData extends SavedData {
    public static final String SAVE_KEY = "portal_links";
    public static final int DATA_VERSION = 1;
    /**
     * Caps stored endpoints, inactive ones included. Loading truncates longer lists, and register
     * refuses new entries past this count.
     */
    public static final int MAX_ENDPOINTS = 8192;

    /**
     * Both fields are optional, so data without a version decodes as the current version and data
     * without endpoints decodes as an empty list. The revision counter is not encoded and restarts
     * at zero after loading.
     */
    private static final Codec<PortalSavedData> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                .forGetter(PortalSavedData::dataVersion),
            PortalEndpoint.CODEC.listOf()
                .optionalFieldOf("endpoints", List.of())
                .forGetter(PortalSavedData::forCodec)
        ).apply(instance, PortalSavedData::new)
    );

    private static final SavedDataType<PortalSavedData> TYPE = new SavedDataType<>(
        ILikeToMoveItMod.id(SAVE_KEY),
        PortalSavedData::new,
        CODEC,
        null
    );

    private int dataVersion;
    private final List<PortalEndpoint> endpoints;
    private long revision;

    public PortalSavedData() {
        this(DATA_VERSION, List.of());
    }

    /**
     * Copies the endpoints into a mutable list, treating null as empty and keeping only the first
     * MAX_ENDPOINTS entries.
     */
    private PortalSavedData(int dataVersion, List<PortalEndpoint> endpoints) {
        this.dataVersion = dataVersion;
        this.endpoints = new ArrayList<>(
            endpoints == null ? List.of() : endpoints.stream().limit(MAX_ENDPOINTS).toList()
        );
    }

    public static PortalSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Without a loaded overworld, this returns a fresh instance that no storage holds, so
        // changes made to it are not saved.
        if (overworld == null) {
            return new PortalSavedData();
        }
        // The upgrade check runs on every call, but after the first call it finds the version
        // current and does nothing.
        PortalSavedData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() {
        return this.dataVersion;
    }

    public long revision() {
        return this.revision;
    }

    public int activeCount() {
        return (int) this.endpoints.stream().filter(PortalEndpoint::active).count();
    }

    /**
     * An endpoint already recorded for the same level, frame and definition is reactivated and
     * returned instead of creating a duplicate. It is replaced only if activation actually changed
     * it.
     */
    public PortalEndpoint register(ServerLevel level, PortalFrame frame, Identifier definitionId) {
        for (int index = 0; index < this.endpoints.size(); index++) {
            PortalEndpoint current = this.endpoints.get(index);
            if (current.matches(level, frame, definitionId)) {
                PortalEndpoint activated = current.activated();
                if (!activated.equals(current)) {
                    this.replace(index, activated);
                }
                return activated;
            }
        }

        // The limit counts every stored entry, active or not, and the ignition handler turns this
        // exception into a failed use.
        if (this.endpoints.size() >= MAX_ENDPOINTS) {
            throw new IllegalStateException("Portal endpoint limit " + MAX_ENDPOINTS + " reached");
        }

        PortalEndpoint created = PortalEndpoint.create(level, frame, definitionId);
        this.endpoints.add(created);
        this.changed();
        return created;
    }

    public Optional<PortalEndpoint> byId(String id) {
        return this.endpoints.stream().filter(endpoint -> endpoint.id().equals(id)).findFirst();
    }

    /**
     * A blank link id means the endpoint is unlinked. A partner that exists but is inactive is
     * reported as absent.
     */
    public Optional<PortalEndpoint> linkedEndpoint(PortalEndpoint endpoint) {
        return endpoint.linkId().isEmpty()
            ? Optional.empty()
            : this.byId(endpoint.linkId()).filter(PortalEndpoint::active);
    }

    public Optional<PortalEndpoint> availableTarget(
        PortalEndpoint source,
        String targetDimension,
        BlockPos targetCenter
    ) {
        // A target must be active, not yet linked, not the source itself, of the same definition
        // and in the named dimension. Among these, the one whose origin has the smallest squared
        // distance to targetCenter is chosen; for example, origins 3 and 5 blocks away along one
        // axis score 9 and 25.
        return this.endpoints.stream()
            .filter(PortalEndpoint::active)
            .filter(endpoint -> endpoint.linkId().isEmpty())
            .filter(endpoint -> !endpoint.id().equals(source.id()))
            // Seul un point de la même définition peut servir de destination.
            .filter(endpoint -> endpoint.definition().equals(source.definition()))
            .filter(endpoint -> endpoint.dimension().equals(targetDimension))
            .min(Comparator.comparingDouble(
                endpoint -> endpoint.origin().distSqr(targetCenter)
            ));
    }

    public void link(PortalEndpoint first, PortalEndpoint second) {
        // Self-links and links across definitions are rejected before anything changes.
        if (first.id().equals(second.id())
            || !first.definition().equals(second.definition())) {
            throw new IllegalArgumentException(
                "Only distinct endpoints of the same route may be linked"
            );
        }
        // Both sides are looked up again by id in the stored list, pointed at each other and
        // marked active. An id not in the list is silently skipped by update.
        this.update(first.id(), endpoint -> endpoint.linkedTo(second.id()).activated());
        this.update(second.id(), endpoint -> endpoint.linkedTo(first.id()).activated());
    }

    public void deactivate(String endpointId) {
        Optional<PortalEndpoint> current = this.byId(endpointId);
        // Unknown or already inactive endpoints are left alone, so a repeated call changes
        // nothing.
        if (current.isEmpty() || !current.get().active()) {
            return;
        }

        // The partner id is read before the entry is replaced. The partner is only unlinked, so it
        // stays active and availableTarget can pick it again.
        String otherId = current.get().linkId();
        this.update(endpointId, PortalEndpoint::deactivated);
        if (!otherId.isEmpty()) {
            this.update(otherId, PortalEndpoint::unlinked);
        }
    }

    private List<PortalEndpoint> forCodec() {
        // Encodes a snapshot copy rather than the live list.
        return List.copyOf(this.endpoints);
    }

    /**
     * Applies the operation to the first entry with this id and stores the result only if it
     * differs. No-op updates therefore neither increase the revision nor mark the data dirty.
     */
    private void update(String id, UnaryOperator<PortalEndpoint> operation) {
        for (int index = 0; index < this.endpoints.size(); index++) {
            PortalEndpoint current = this.endpoints.get(index);
            if (current.id().equals(id)) {
                PortalEndpoint replacement = operation.apply(current);
                if (!replacement.equals(current)) {
                    this.replace(index, replacement);
                }
                return;
            }
        }
    }

    private void replace(int index, PortalEndpoint endpoint) {
        this.endpoints.set(index, endpoint);
        this.changed();
    }

    /**
     * Every recorded change passes through here, which keeps the revision count and the dirty flag
     * in step.
     */
    private void changed() {
        this.revision++;
        this.setDirty();
    }

    private void upgradeIfRequired() {
        // Older data is only relabelled with the current version and marked changed so the new
        // number gets written. Newer data is kept as it is, with a warning.
        if (this.dataVersion < DATA_VERSION) {
            int previous = this.dataVersion;
            this.dataVersion = DATA_VERSION;
            this.changed();
            ILikeToMoveItMod.LOGGER.info(
                "[{}] Migrated portal links from v{} to v{}.",
                "I Like To Move It",
                previous,
                DATA_VERSION
            );
        } else if (this.dataVersion > DATA_VERSION) {
            ILikeToMoveItMod.LOGGER.warn(
                "[{}] Portal links v{} are newer than supported v{}.",
                "I Like To Move It",
                this.dataVersion,
                DATA_VERSION
            );
        }
    }
}
