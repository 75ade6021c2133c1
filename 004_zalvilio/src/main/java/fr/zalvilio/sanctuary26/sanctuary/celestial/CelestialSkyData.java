/*
 * Keeps the whole celestial graph of a server as saved world data: the sky's catalogue seed, an id
 * counter, and maps of live constellations, open proposals, archived constellations and drafts.
 * get() loads or creates it in the overworld's data storage, so callers share one stored instance.
 * The maps are handed out live, so code that changes them must call changed() to mark the data
 * dirty and have it written on the next save. Ids come from nextId(), which also marks the data
 * dirty.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class CelestialSkyData extends SavedData {
    public static final String SAVE_KEY = "celestial_graph";
    private static final int DATA_VERSION = 1;
    /**
     * Every field except catalogue_seed has a default, so partial saves still decode; a save
     * without catalogue_seed does not decode.
     */
    private static final Codec<CelestialSkyData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
                    Codec.LONG.fieldOf("catalogue_seed").forGetter(data -> data.catalogueSeed),
                    Codec.INT.optionalFieldOf("next_id", 1).forGetter(data -> data.nextId),
                    Codec.unboundedMap(Codec.STRING, CelestialConstellation.CODEC)
                            .optionalFieldOf("constellations", Map.of()).forGetter(data -> data.constellations),
                    Codec.unboundedMap(Codec.STRING, CelestialProposal.CODEC)
                            .optionalFieldOf("proposals", Map.of()).forGetter(data -> data.proposals),
                    Codec.unboundedMap(Codec.STRING, CelestialConstellation.CODEC)
                            .optionalFieldOf("archives", Map.of()).forGetter(data -> data.archives),
                    Codec.unboundedMap(Codec.STRING, CelestialDraft.CODEC)
                            .optionalFieldOf("drafts", Map.of()).forGetter(data -> data.drafts))
            .apply(instance, (dataVersion, catalogueSeed, nextId, constellations, proposals, archives, drafts) ->
                    new CelestialSkyData(dataVersion, catalogueSeed, nextId, constellations,
                            proposals, archives, drafts)));
    private static final SavedDataType<CelestialSkyData> TYPE = new SavedDataType<>(
            SanctuaryMod.id("celestial_graph"), CelestialSkyData::new, CODEC, null);

    private int dataVersion;
    private final long catalogueSeed;
    private int nextId;
    private final Map<String, CelestialConstellation> constellations;
    private final Map<String, CelestialProposal> proposals;
    private final Map<String, CelestialConstellation> archives;
    private final Map<String, CelestialDraft> drafts;

    public CelestialSkyData() {
        // A new graph draws a random catalogue seed once; that seed is saved and reloaded, so the
        // generated sky stays the same across restarts.
        this(DATA_VERSION, new Random().nextLong(), 1, Map.of(), Map.of(), Map.of(), Map.of());
    }

    private CelestialSkyData(int dataVersion, long catalogueSeed, int nextId,
                             Map<String, CelestialConstellation> constellations,
                             Map<String, CelestialProposal> proposals,
                             Map<String, CelestialConstellation> archives,
                             Map<String, CelestialDraft> drafts) {
        this.dataVersion = dataVersion;
        this.catalogueSeed = catalogueSeed;
        // The counter starts at 1 even if a save holds 0 or less.
        this.nextId = Math.max(1, nextId);
        // Copies into HashMaps because decoded maps or Map.of() inputs may be immutable, and the
        // maps are changed in place later.
        this.constellations = new HashMap<>(constellations);
        this.proposals = new HashMap<>(proposals);
        this.archives = new HashMap<>(archives);
        this.drafts = new HashMap<>(drafts);
    }

    public static CelestialSkyData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld unavailable for celestial graph");
        }
        // Creates a fresh instance through the no-argument constructor when none is stored yet.
        CelestialSkyData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // Raises an older save to the current version and marks it dirty so the new version gets
        // written.
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    public long catalogueSeed() { return catalogueSeed; }
    public int nextId() {
        // Returns the current value and advances the counter; for example, 5 is handed out and the
        // next call gets 6.
        int result = nextId++;
        setDirty();
        return result;
    }
    public Map<String, CelestialConstellation> constellations() { return constellations; }
    public Map<String, CelestialProposal> proposals() { return proposals; }
    public Map<String, CelestialConstellation> archives() { return archives; }
    public Map<String, CelestialDraft> drafts() { return drafts; }
    public void changed() { setDirty(); }
}
