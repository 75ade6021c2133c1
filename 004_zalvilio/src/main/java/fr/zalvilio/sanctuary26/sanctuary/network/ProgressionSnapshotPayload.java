/*
 * Carries one player's progression snapshot from server to client as a single custom payload. The
 * server builds it from a `SanctuaryProgressSnapshot` and `write` flattens the snapshot into the
 * buffer: fixed scalar fields first, then five length-prefixed sections (rules, stat ranks,
 * unlocks, markers, landmarks). On the client, the private buffer constructor runs `readSnapshot`,
 * which reads the same fields in the same order and rebuilds the snapshot. Section counts are
 * checked against per-section caps before any loop runs.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.AtlasLandmark;
import fr.zalvilio.sanctuary26.sanctuary.progression.ProgressMarker;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Holds an already-built snapshot; the payload adds only the wire format around it.
 */
public final class ProgressionSnapshotPayload implements CustomPacketPayload {
    public static final Type<ProgressionSnapshotPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/progression_snapshot"));
    /**
     * The encoder calls the instance `write` method and the decoder calls the private buffer
     * constructor, so these two must read and write exactly the same field sequence.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressionSnapshotPayload> CODEC =
            CustomPacketPayload.codec(ProgressionSnapshotPayload::write, ProgressionSnapshotPayload::new);

    private final SanctuaryProgressSnapshot snapshot;

    public ProgressionSnapshotPayload(SanctuaryProgressSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Decoding path used by `CODEC`; any exception thrown while reading makes the whole packet
     * fail to decode.
     */
    private ProgressionSnapshotPayload(RegistryFriendlyByteBuf buffer) {
        this.snapshot = readSnapshot(buffer);
    }

    public SanctuaryProgressSnapshot snapshot() { return snapshot; }

    /**
     * Each `writeUtf` limit must equal the matching `readUtf` limit in `readSnapshot`, and
     * Minecraft's buffer refuses strings longer than the limit. Adding, removing or reordering a
     * field here without the same change in the reader shifts every later field.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(snapshot.playerId());
        buffer.writeUtf(snapshot.playerName(), 64);
        buffer.writeLong(snapshot.stardust());
        buffer.writeVarInt(snapshot.level());
        buffer.writeVarInt(snapshot.stage());
        buffer.writeVarInt(snapshot.dimensions());
        buffer.writeVarInt(snapshot.biomes());
        buffer.writeVarInt(snapshot.chunks());
        buffer.writeVarInt(snapshot.advancements());
        buffer.writeVarInt(snapshot.externalEvents());
        buffer.writeLong(snapshot.globalStardust());
        buffer.writeVarInt(snapshot.globalPlayers());
        buffer.writeVarInt(snapshot.rulesRevision());
        // Entries are sorted by key so the byte stream is deterministic. This list is not
        // truncated, but the reader accepts at most 64 rules.
        var rules = snapshot.rules().entrySet().stream()
                .sorted(java.util.Map.Entry.comparingByKey()).toList();
        buffer.writeVarInt(rules.size());
        for (var rule : rules) {
            buffer.writeUtf(rule.getKey(), 64);
            buffer.writeVarInt(rule.getValue());
        }

        // Sorting before `limit` keeps the alphabetically first stats. For example, with keys c,
        // a, b and a cap of 2, only a and b are sent.
        var statRanks = snapshot.statRanks().entrySet().stream()
                .sorted(java.util.Map.Entry.comparingByKey()).limit(SanctuaryProgressSnapshot.MAX_SYNCED_STATS).toList();
        buffer.writeVarInt(statRanks.size());
        for (var stat : statRanks) {
            buffer.writeUtf(stat.getKey(), 64);
            buffer.writeVarInt(stat.getValue());
        }
        // Unlocks are sorted the same way, so it is the alphabetically first ones that survive the
        // cap.
        var unlocks = snapshot.unlocks().stream().sorted().limit(SanctuaryProgressSnapshot.MAX_SYNCED_UNLOCKS).toList();
        buffer.writeVarInt(unlocks.size());
        for (String unlock : unlocks) {
            buffer.writeUtf(unlock, 64);
        }

        // Markers and landmarks are not sorted; `limit` keeps the first ones in the snapshot's own
        // list order.
        var markers = snapshot.recentMarkers().stream().limit(SanctuaryProgressSnapshot.MAX_SYNCED_MARKERS).toList();
        buffer.writeVarInt(markers.size());
        for (ProgressMarker marker : markers) {
            writeMarker(buffer, marker);
        }

        var landmarks = snapshot.atlasLandmarks().stream().limit(SanctuaryProgressSnapshot.MAX_SYNCED_LANDMARKS).toList();
        buffer.writeVarInt(landmarks.size());
        for (var landmark : landmarks) {
            writeLandmark(buffer, landmark);
        }
    }

    /**
     * The reader is the exact mirror of `write`. Maps and the set are linked collections, so the
     * sender's sorted order survives on the client. A duplicate rule or stat key overwrites the
     * earlier value, and a duplicate unlock is dropped.
     */
    private static SanctuaryProgressSnapshot readSnapshot(RegistryFriendlyByteBuf buffer) {
        var playerId = buffer.readUUID();
        var playerName = buffer.readUtf(64);
        // Negative stardust is floored to 0, so a read value of -5 becomes 0; the same is done for
        // `globalStardust` but not for the VarInt fields.
        var stardust = Math.max(0L, buffer.readLong());
        var level = buffer.readVarInt();
        var stage = buffer.readVarInt();
        var dimensions = buffer.readVarInt();
        var biomes = buffer.readVarInt();
        var chunks = buffer.readVarInt();
        var advancements = buffer.readVarInt();
        var events = buffer.readVarInt();
        var globalStardust = Math.max(0L, buffer.readLong());
        var globalPlayers = buffer.readVarInt();
        var rulesRevision = buffer.readVarInt();
        // Counts are validated before any allocation or loop, so a malformed count cannot drive a
        // huge read. The limit 64 here is a literal, not one of the snapshot constants.
        var ruleCount = boundedCount(buffer.readVarInt(), 64, "rules");
        var rules = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < ruleCount; i++) {
            rules.put(buffer.readUtf(64), buffer.readVarInt());
        }

        var statCount = boundedCount(buffer.readVarInt(), SanctuaryProgressSnapshot.MAX_SYNCED_STATS, "stats");
        var stats = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < statCount; i++) {
            stats.put(buffer.readUtf(64), buffer.readVarInt());
        }

        var unlockCount = boundedCount(buffer.readVarInt(), SanctuaryProgressSnapshot.MAX_SYNCED_UNLOCKS, "unlocks");
        var unlocks = new LinkedHashSet<String>();
        for (int i = 0; i < unlockCount; i++) {
            unlocks.add(buffer.readUtf(64));
        }

        var markerCount = boundedCount(buffer.readVarInt(), SanctuaryProgressSnapshot.MAX_SYNCED_MARKERS, "markers");
        var markers = new ArrayList<ProgressMarker>(markerCount);
        for (int i = 0; i < markerCount; i++) {
            markers.add(readMarker(buffer));
        }

        var landmarkCount = boundedCount(buffer.readVarInt(), SanctuaryProgressSnapshot.MAX_SYNCED_LANDMARKS, "landmarks");
        var landmarks = new ArrayList<AtlasLandmark>(landmarkCount);
        for (int i = 0; i < landmarkCount; i++) {
            landmarks.add(readLandmark(buffer));
        }
        return new SanctuaryProgressSnapshot(playerId, playerName, stardust, level, stage,
                dimensions, biomes, chunks, advancements, events, globalStardust,
                globalPlayers, rulesRevision, rules, stats, unlocks, markers, landmarks);
    }

    /**
     * Returns the count unchanged when 0 <= count <= maximum. Otherwise it throws, which aborts
     * the decode; for example, a count of 65 against a maximum of 64 throws.
     */
    private static int boundedCount(int count, int maximum, String field) {
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid progression " + field + " count: " + count);
        }
        return count;
    }

    /**
     * Writes marker fields in a fixed order, with per-field string limits that `readMarker`
     * repeats.
     */
    private static void writeMarker(RegistryFriendlyByteBuf buffer, ProgressMarker marker) {
        buffer.writeUtf(marker.kind(), 32);
        buffer.writeUtf(marker.id(), 256);
        buffer.writeUtf(marker.dimension(), 128);
        buffer.writeInt(marker.x());
        buffer.writeInt(marker.y());
        buffer.writeInt(marker.z());
        buffer.writeLong(marker.gameTime());
        buffer.writeLong(marker.recordedAt());
        buffer.writeVarInt(marker.stardust());
        buffer.writeUtf(marker.source(), 128);
        buffer.writeBoolean(marker.located());
    }

    /**
     * Java evaluates constructor arguments left to right, so this argument order is the wire order
     * and must track `writeMarker` field by field.
     */
    private static ProgressMarker readMarker(RegistryFriendlyByteBuf buffer) {
        return new ProgressMarker(buffer.readUtf(32), buffer.readUtf(256), buffer.readUtf(128),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readLong(),
                buffer.readLong(), buffer.readVarInt(), buffer.readUtf(128), buffer.readBoolean());
    }

    /**
     * Uses the same fixed-order layout as `writeMarker`, with the type limited to 24 characters
     * and the label to 64.
     */
    private static void writeLandmark(
            RegistryFriendlyByteBuf buffer, AtlasLandmark landmark) {
        buffer.writeUtf(landmark.type(), 24);
        buffer.writeUtf(landmark.dimension(), 128);
        buffer.writeInt(landmark.x());
        buffer.writeInt(landmark.y());
        buffer.writeInt(landmark.z());
        buffer.writeUtf(landmark.label(), 64);
        buffer.writeLong(landmark.discoveredAt());
        buffer.writeBoolean(landmark.manual());
    }

    /**
     * The argument order relies on left-to-right evaluation to match `writeLandmark`.
     */
    private static AtlasLandmark readLandmark(RegistryFriendlyByteBuf buffer) {
        return new AtlasLandmark(buffer.readUtf(24), buffer.readUtf(128), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readUtf(64), buffer.readLong(),
                buffer.readBoolean());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
