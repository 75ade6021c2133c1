/*
 * Holds a proposed constellation awaiting a vote, with its owner, its nodes, the draft cost spent,
 * and the id of the constellation it revises, where -1 means none. The constructor applies the
 * same name and node limits as CelestialConstellation. Votes are kept in the proposal's own
 * mutable map, so only the votes can change after construction. Each player holds at most one
 * vote, either support or contest, and both tallies are counted from that map on demand.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CelestialProposal {
    public static final Codec<CelestialProposal> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.fieldOf("id").forGetter(CelestialProposal::id),
                    Codec.STRING.fieldOf("owner_id").forGetter(CelestialProposal::ownerId),
                    Codec.STRING.fieldOf("owner_name").forGetter(CelestialProposal::ownerName),
                    Codec.STRING.fieldOf("name").forGetter(CelestialProposal::name),
                    Codec.INT.listOf().fieldOf("nodes").forGetter(CelestialProposal::nodes),
                    Codec.INT.optionalFieldOf("revision_of", -1).forGetter(CelestialProposal::revisionOf),
                    Codec.INT.optionalFieldOf("spent", 0).forGetter(CelestialProposal::spent),
                    Codec.LONG.fieldOf("created_at").forGetter(CelestialProposal::createdAt),
                    Codec.LONG.fieldOf("closes_at").forGetter(CelestialProposal::closesAt),
                    Codec.unboundedMap(Codec.STRING, Codec.BOOL).optionalFieldOf("votes", Map.of())
                            .forGetter(CelestialProposal::votes))
            .apply(instance, CelestialProposal::new));

    private final int id;
    private final String ownerId;
    private final String ownerName;
    private final String name;
    private final List<Integer> nodes;
    private final int revisionOf;
    private final int spent;
    private final long createdAt;
    private final long closesAt;
    private final Map<String, Boolean> votes;

    public CelestialProposal(int id, String ownerId, String ownerName, String name,
                             List<Integer> nodes, int revisionOf, int spent,
                             long createdAt, long closesAt, Map<String, Boolean> votes) {
        this.id = id;
        this.ownerId = ownerId == null ? "" : ownerId;
        this.ownerName = CelestialConstellation.clean(ownerName, 32, "Player");
        this.name = CelestialConstellation.clean(name, 48, "Constellation");
        this.nodes = List.copyOf(nodes == null ? List.of() : nodes.stream().limit(64).toList());
        this.revisionOf = revisionOf;
        // A negative spend is stored as 0.
        this.spent = Math.max(0, spent);
        this.createdAt = createdAt;
        // A close time earlier than the creation time is raised to match it, so the voting window
        // is never negative.
        this.closesAt = Math.max(createdAt, closesAt);
        this.votes = new HashMap<>(votes == null ? Map.of() : votes);
    }

    public int id() { return id; }
    public String ownerId() { return ownerId; }
    public String ownerName() { return ownerName; }
    public String name() { return name; }
    public List<Integer> nodes() { return nodes; }
    public int revisionOf() { return revisionOf; }
    public int spent() { return spent; }
    public long createdAt() { return createdAt; }
    public long closesAt() { return closesAt; }
    /**
     * Returns an immutable snapshot; only vote() changes the tallies.
     */
    public Map<String, Boolean> votes() { return Map.copyOf(votes); }
    /**
     * A later vote by the same player replaces the earlier one.
     */
    public void vote(String playerId, boolean support) { votes.put(playerId, support); }
    public int supports() { return (int) votes.values().stream().filter(Boolean::booleanValue).count(); }
    /**
     * Every vote that is not support counts as a contest; for example, three supports and one
     * against give supports 3 and contests 1.
     */
    public int contests() { return votes.size() - supports(); }
}
