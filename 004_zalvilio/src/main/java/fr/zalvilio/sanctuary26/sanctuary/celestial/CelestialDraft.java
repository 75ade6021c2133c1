/*
 * Records a constellation under construction as an ordered list of picked node ids plus the cost
 * paid for each pick, so the last step can be undone and refunded. A draft starts blank or as a
 * revision of an existing constellation, whose nodes become a locked base that undo cannot remove.
 * The constructor repairs decoded lists so that nodes and step costs stay the same length.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CelestialDraft {
    public static final Codec<CelestialDraft> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.optionalFieldOf("revision_of", -1).forGetter(CelestialDraft::revisionOf),
                    Codec.INT.listOf().optionalFieldOf("nodes", List.of()).forGetter(CelestialDraft::nodes),
                    Codec.INT.listOf().optionalFieldOf("step_costs", List.of()).forGetter(CelestialDraft::stepCosts),
                    Codec.INT.optionalFieldOf("base_nodes", 0).forGetter(CelestialDraft::baseNodes))
            .apply(instance, CelestialDraft::new));

    private final int revisionOf;
    private final List<Integer> nodes;
    private final List<Integer> stepCosts;
    private final int baseNodes;

    public CelestialDraft(int revisionOf, List<Integer> nodes, List<Integer> stepCosts, int baseNodes) {
        this.revisionOf = revisionOf;
        this.nodes = new ArrayList<>(nodes == null ? List.of() : nodes.stream().limit(64).toList());
        this.stepCosts = new ArrayList<>(stepCosts == null ? List.of() : stepCosts.stream().limit(64).toList());
        while (this.stepCosts.size() < this.nodes.size()) this.stepCosts.add(0);
        while (this.stepCosts.size() > this.nodes.size()) this.stepCosts.removeLast();
        // Clamps the locked prefix into the range 0 to the node count.
        this.baseNodes = Math.max(0, Math.min(baseNodes, this.nodes.size()));
    }

    public static CelestialDraft blank() {
        return new CelestialDraft(-1, List.of(), List.of(), 0);
    }

    public static CelestialDraft revision(CelestialConstellation source) {
        // Inherited nodes cost nothing, so spent() counts only newly added steps.
        return new CelestialDraft(source.id(), source.nodes(),
                source.nodes().stream().map(ignored -> 0).toList(), source.nodes().size());
    }

    public int revisionOf() { return revisionOf; }
    public List<Integer> nodes() { return List.copyOf(nodes); }
    public List<Integer> stepCosts() { return List.copyOf(stepCosts); }
    public int baseNodes() { return baseNodes; }
    public int spent() { return stepCosts.stream().mapToInt(Integer::intValue).sum(); }

    public boolean add(int node, int cost) {
        // Rejects a 65th node and any node already in the draft.
        if (nodes.size() >= 64 || nodes.contains(node)) return false;
        nodes.add(node);
        stepCosts.add(Math.max(0, cost));
        return true;
    }

    public int undo() {
        // Returns the refunded cost of the removed step, or 0 when only base nodes remain.
        if (nodes.size() <= baseNodes) return 0;
        nodes.removeLast();
        return stepCosts.removeLast();
    }
}
