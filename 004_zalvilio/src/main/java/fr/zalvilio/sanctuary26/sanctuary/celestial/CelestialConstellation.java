/*
 * Holds one finished constellation as an immutable record and converts it to and from saved data
 * through its codec. The compact constructor normalizes every field, so decoded and newly built
 * values pass the same owner, name and node limits.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record CelestialConstellation(int id, String ownerId, String ownerName, String name,
                                     List<Integer> nodes, long createdAt, long archivedAt) {
    /**
     * A missing archived_at decodes as 0, the same value that archived() replaces with a real
     * time.
     */
    public static final Codec<CelestialConstellation> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.fieldOf("id").forGetter(CelestialConstellation::id),
                    Codec.STRING.fieldOf("owner_id").forGetter(CelestialConstellation::ownerId),
                    Codec.STRING.fieldOf("owner_name").forGetter(CelestialConstellation::ownerName),
                    Codec.STRING.fieldOf("name").forGetter(CelestialConstellation::name),
                    Codec.INT.listOf().fieldOf("nodes").forGetter(CelestialConstellation::nodes),
                    Codec.LONG.fieldOf("created_at").forGetter(CelestialConstellation::createdAt),
                    Codec.LONG.optionalFieldOf("archived_at", 0L).forGetter(CelestialConstellation::archivedAt))
            .apply(instance, CelestialConstellation::new));

    public CelestialConstellation {
        ownerId = ownerId == null ? "" : ownerId;
        ownerName = clean(ownerName, 32, "Player");
        name = clean(name, 48, "Constellation");
        // Keeps only the first 64 node ids, in order, as an immutable list; a null list becomes
        // empty.
        nodes = nodes == null ? List.of() : List.copyOf(nodes.stream().limit(64).toList());
    }

    public CelestialConstellation archived(long time) {
        return new CelestialConstellation(id, ownerId, ownerName, name, nodes, createdAt, time);
    }

    static String clean(String value, int maximum, String fallback) {
        if (value == null) return fallback;
        // Strips outer whitespace, then removes control characters, so "Or" + a bell character +
        // "ion" becomes "Orion"; a result that ends up empty takes the fallback.
        String cleaned = value.strip().replaceAll("[\\p{Cntrl}]", "");
        if (cleaned.isEmpty()) return fallback;
        return cleaned.substring(0, Math.min(maximum, cleaned.length()));
    }
}
