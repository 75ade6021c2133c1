/*
 * Carries a full celestial snapshot as one payload: a catalogue seed, up to 256 constellations, up
 * to 64 proposals, up to 256 archived constellations and an optional draft. Before writing each
 * VarInt count, the write path cuts every list to its cap. The read path rejects any count outside
 * zero to that cap, so counts this class writes always pass its own checks. The shared helpers
 * writeList/readList and writeInts/readInts handle the count-prefixed layout, taking a writer or
 * reader for each type as a method reference. The field order in write must match the buffer
 * constructor exactly.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialConstellation;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialDraft;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialProposal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class CelestialSkySnapshotPayload
        implements CustomPacketPayload {
    public static final Type<CelestialSkySnapshotPayload> ID =
            new Type<>(
                    SanctuaryMod.id(
                            "s2c/celestial_sky"
                    )
            );
    /**
     * Encoding goes to the instance write method and decoding to the private buffer constructor,
     * so both halves of the wire format live in this class.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf,
            CelestialSkySnapshotPayload> CODEC =
            CustomPacketPayload.codec(
                    (payload, buffer) ->
                            payload.write(buffer),
                    CelestialSkySnapshotPayload::new
            );
    private final long catalogueSeed;
    private final List<CelestialConstellation> constellations;
    private final List<CelestialProposal> proposals;
    private final List<CelestialConstellation> archives;
    /**
     * Null when there is no draft; on the wire it becomes a presence flag followed by the draft
     * only if the flag is true.
     */
    private final CelestialDraft draft;

    public CelestialSkySnapshotPayload(
            long catalogueSeed,
            List<CelestialConstellation> constellations,
            List<CelestialProposal>      proposals,
            List<CelestialConstellation> archives,
            CelestialDraft               draft
    ) {
        this.catalogueSeed = catalogueSeed;
        // List.copyOf gives unmodifiable lists and throws NullPointerException on a null list or a
        // null element, so callers must pass non-null lists.
        this.constellations =
                List.copyOf(constellations);
        this.proposals = List.copyOf(proposals);
        this.archives = List.copyOf(archives);
        this.draft = draft;
    }

    private CelestialSkySnapshotPayload(
            RegistryFriendlyByteBuf buffer
    ) {
        // Reads in exactly the order write emits: seed, constellations, proposals, archives, draft
        // flag, then the draft.
        this.catalogueSeed =
                buffer.readLong();
        this.constellations = readList(buffer, 256,
                CelestialSkySnapshotPayload::readConstellation
        );
        this.proposals = readList(buffer, 64,
                CelestialSkySnapshotPayload::readProposal
        );
        this.archives = readList(buffer, 256,
                CelestialSkySnapshotPayload::readConstellation
        );
        // A false flag means no draft bytes follow, so nothing more is read and draft stays null.
        this.draft = buffer.readBoolean()
                ? readDraft(buffer)
                : null;
    }

    private void write(
            RegistryFriendlyByteBuf buffer
    ) {
        buffer.writeLong(this.catalogueSeed);
        // A longer list is cut before writing, e.g. 300 constellations send only the first 256,
        // which is the most the reader accepts.
        writeList(buffer, this.constellations,
                256,
                CelestialSkySnapshotPayload::writeConstellation
        );
        writeList(buffer, this.proposals,
                64,
                CelestialSkySnapshotPayload::writeProposal
        );
        writeList(buffer, this.archives,
                256,
                CelestialSkySnapshotPayload::writeConstellation
        );
        buffer.writeBoolean(this.draft != null);
        if (this.draft != null) {
            writeDraft(buffer, this.draft);
        }
    }

    public long catalogueSeed() {
        return this.catalogueSeed;
    }

    public List<CelestialConstellation> constellations() {
        return this.constellations;
    }

    public List<CelestialProposal> proposals() {
        return this.proposals;
    }

    public List<CelestialConstellation> archives() {
        return this.archives;
    }

    public CelestialDraft draft() {
        return this.draft;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * The string caps here must equal those in readConstellation. writeUtf rejects longer strings,
     * so a 33-character owner name makes the whole encode fail.
     */
    private static void writeConstellation(
            RegistryFriendlyByteBuf buffer,
            CelestialConstellation value
    ) {
        buffer.writeVarInt(value.id());
        buffer.writeUtf(value.ownerId(), 36);
        buffer.writeUtf(value.ownerName(), 32);
        buffer.writeUtf(value.name(), 48);
        writeInts(buffer, value.nodes());
        buffer.writeLong(value.createdAt());
        buffer.writeLong(value.archivedAt());
    }

    private static CelestialConstellation
    readConstellation(
            RegistryFriendlyByteBuf buffer
    ) {
        // Java evaluates constructor arguments left to right, so these reads follow the order that
        // writeConstellation wrote.
        return new CelestialConstellation(
                buffer.readVarInt(),
                buffer.readUtf(36),
                buffer.readUtf(32),
                buffer.readUtf(48),
                readInts(buffer),
                buffer.readLong(),
                buffer.readLong()
        );
    }

    private static void writeProposal(
            RegistryFriendlyByteBuf buffer,
            CelestialProposal value
    ) {
        buffer.writeVarInt(value.id());
        buffer.writeUtf(
                value.ownerId(), 36
        );
        buffer.writeUtf(
                value.ownerName(), 32
        );
        buffer.writeUtf(value.name(), 48);
        writeInts(buffer, value.nodes());
        buffer.writeVarInt(
                value.revisionOf()
        );
        buffer.writeVarInt(value.spent());
        buffer.writeLong(
                value.createdAt()
        );
        buffer.writeLong(value.closesAt());
        // At most 128 votes are sent, and which entries survive a larger map depends on that map's
        // iteration order.
        List<Map.Entry<String, Boolean>> votes =
                value.votes().entrySet()
                        .stream()
                        .limit(128L)
                        .toList();
        buffer.writeVarInt(votes.size());
        for (Map.Entry<String, Boolean> vote :
                votes) {
            buffer.writeUtf(vote.getKey(), 36);
            buffer.writeBoolean(vote.getValue());
        }
    }

    /**
     * Fields are read into locals in wire order before construction; the vote count is checked
     * against the same 128 cap the writer uses.
     */
    private static CelestialProposal readProposal(
            RegistryFriendlyByteBuf buffer
    ) {
        int id = buffer.readVarInt();
        String owner =
                buffer.readUtf(36);
        String ownerName =
                buffer.readUtf(32);
        String name =
                buffer.readUtf(48);
        List<Integer> nodes =
                readInts(buffer);
        int revision =
                buffer.readVarInt();
        int spent = buffer.readVarInt();
        long created =
                buffer.readLong();
        long closes =
                buffer.readLong();
        int count = bounded(
                buffer.readVarInt(), 128
        );
        // If the buffer repeats a voter key, the later boolean overwrites the earlier one, so the
        // map can end up with fewer entries than count.
        Map<String, Boolean> votes =
                new HashMap<>();
        for (int i = 0; i < count; i++) {
            votes.put(
                    buffer.readUtf(36),
                    buffer.readBoolean()
            );
        }
        return new CelestialProposal(
                id, owner, ownerName, name,
                nodes, revision, spent,
                created, closes, votes
        );
    }

    /**
     * Written as revision, nodes, step costs, base nodes; readDraft reads back the same four
     * fields in the same order.
     */
    private static void writeDraft(
            RegistryFriendlyByteBuf buffer,
            CelestialDraft value
    ) {
        buffer.writeVarInt(
                value.revisionOf()
        );
        writeInts(buffer, value.nodes());
        writeInts(
                buffer, value.stepCosts()
        );
        buffer.writeVarInt(
                value.baseNodes()
        );
    }

    private static CelestialDraft readDraft(
            RegistryFriendlyByteBuf buffer
    ) {
        return new CelestialDraft(
                buffer.readVarInt(),
                readInts(buffer),
                readInts(buffer),
                buffer.readVarInt()
        );
    }

    /**
     * Cuts the list to 64 values, matching the bound in readInts, then writes the count and each
     * value as a VarInt.
     */
    private static void writeInts(
            RegistryFriendlyByteBuf buffer,
            List<Integer> values
    ) {
        List<Integer> safe = values.stream()
                .limit(64L)
                .toList();
        buffer.writeVarInt(safe.size());
        for (int value : safe) {
            buffer.writeVarInt(value);
        }
    }

    /**
     * The count is checked before the ArrayList is sized, so a corrupt large count throws instead
     * of reserving capacity.
     */
    private static List<Integer> readInts(
            RegistryFriendlyByteBuf buffer
    ) {
        int count = bounded(
                buffer.readVarInt(), 64
        );
        List<Integer> result =
                new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(
                    buffer.readVarInt()
            );
        }
        return List.copyOf(result);
    }

    /**
     * Rejects negative counts and counts above the cap, e.g. 65 with maximum 64 throws, while 0
     * passes and yields an empty list.
     */
    private static int bounded(
            int count,
            int maximum
    ) {
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException(
                    "Invalid celestial collection "
                            + "size " + count
            );
        }
        return count;
    }

    /**
     * Generic count-prefixed writer: it truncates to maximum, writes the count, then hands each
     * element to writer.
     */
    private static <T> void writeList(
            RegistryFriendlyByteBuf buffer,
            List<T> values,
            int maximum,
            Writer<T> writer
    ) {
        List<T> safe = values.stream()
                .limit(maximum)
                .toList();
        buffer.writeVarInt(safe.size());
        for (T value : safe) {
            writer.write(buffer, value);
        }
    }

    /**
     * Mirror of writeList: it reads a bounded count, then calls reader that many times and returns
     * an unmodifiable list.
     */
    private static <T> List<T> readList(
            RegistryFriendlyByteBuf buffer,
            int maximum,
            Reader<T> reader
    ) {
        int count = bounded(
                buffer.readVarInt(), maximum
        );
        List<T> result =
                new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(
                    reader.read(buffer)
            );
        }
        return List.copyOf(result);
    }

    /**
     * Lets the constellation, proposal and draft codecs be passed as method references to
     * writeList and readList.
     */
    @FunctionalInterface
    private interface Writer<T> {
        void write(
                RegistryFriendlyByteBuf buffer,
                T value
        );
    }

    @FunctionalInterface
    private interface Reader<T> {
        T read(
                RegistryFriendlyByteBuf buffer
        );
    }
}
