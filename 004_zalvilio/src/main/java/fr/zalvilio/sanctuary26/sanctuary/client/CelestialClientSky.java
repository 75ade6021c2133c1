/*
 * Keeps the latest celestial sky snapshot the client received from the server, rebuilding the star
 * nodes locally from the catalogue seed. The volatile field is swapped for a whole new record, so
 * a reader on any thread sees one complete snapshot.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialConstellation;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialDraft;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialGeneratedSky;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialNode;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialProposal;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialSkySnapshotPayload;

import java.util.List;

public final class CelestialClientSky {
    private static volatile Snapshot snapshot = Snapshot.empty();

    private CelestialClientSky() {
    }

    public static Snapshot snapshot() {
        return snapshot;
    }

    static void update(CelestialSkySnapshotPayload payload) {
        // Stars are regenerated from the seed on each update, not read from the payload.
        snapshot = new Snapshot(
                payload.catalogueSeed(),
                CelestialGeneratedSky.create(payload.catalogueSeed()),
                payload.constellations(),
                payload.proposals(),
                payload.archives(),
                payload.draft()
        );
    }

    static void clear() {
        snapshot = Snapshot.empty();
    }

    public record Snapshot(
            long seed,
            List<CelestialNode> nodes,
            List<CelestialConstellation> constellations,
            List<CelestialProposal> proposals,
            List<CelestialConstellation> archives,
            CelestialDraft draft
    ) {
        private static Snapshot empty() {
            // Empty lists and a null draft stand for the state before any sync or after clear.
            return new Snapshot(0L, List.of(), List.of(), List.of(), List.of(), null);
        }

        public boolean ready() {
            // The snapshot counts as ready only once generated nodes exist, which the empty
            // snapshot never has.
            return !nodes.isEmpty();
        }
    }
}
