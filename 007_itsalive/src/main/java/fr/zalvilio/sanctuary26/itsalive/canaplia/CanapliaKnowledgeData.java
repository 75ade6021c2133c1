/*
 * Keeps, per player, the set of string keys they have discovered, plus a shared set, as saved data
 * attached to the overworld and encoded through a codec. get fetches or creates the single
 * instance from the overworld's data storage. discover adds a key for one player and marks the
 * data dirty so it gets written. personal and shared return copies. Loaded data passes through the
 * private constructor, which drops player entries whose name is not a UUID and keys that fail
 * validKey.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class CanapliaKnowledgeData extends SavedData {
    public static final int DATA_VERSION = 1;
    /**
     * Every field is optional: a missing data_version reads as DATA_VERSION, and missing maps or
     * lists read as empty, so an empty record still decodes. Player sets are written out as lists
     * through serializedPlayers.
     */
    private static final Codec<CanapliaKnowledgeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf())
                    .optionalFieldOf("players", Map.of()).forGetter(CanapliaKnowledgeData::serializedPlayers),
            Codec.STRING.listOf().optionalFieldOf("shared", List.of()).forGetter(data -> List.copyOf(data.shared))
    ).apply(instance, (version, playerLists, sharedList) -> new CanapliaKnowledgeData(version, playerLists, sharedList)));
    /**
     * Stored under the id canaplia:codex, built with CanapliaLegacyCatalog.id. A fresh instance
     * comes from the no-argument constructor.
     */
    private static final SavedDataType<CanapliaKnowledgeData> TYPE = new SavedDataType<>(
            CanapliaLegacyCatalog.id("codex"), CanapliaKnowledgeData::new, CODEC, null
    );
    /**
     * Keys are UUID strings. LinkedHashSet keeps discovery order and ignores a key added twice.
     */
    private final Map<String, LinkedHashSet<String>> players = new HashMap<>();
    private final LinkedHashSet<String> shared = new LinkedHashSet<>();
    private int dataVersion;

    public CanapliaKnowledgeData() {
        this(DATA_VERSION, Map.of(), List.of());
    }

    private CanapliaKnowledgeData(int dataVersion, Map<String, List<String>> players, List<String> shared) {
        // Versions below DATA_VERSION are raised to it, so a stored 0 loads as 1.
        this.dataVersion = Math.max(DATA_VERSION, dataVersion);
        players.forEach((player, values) -> {
            if (isUuid(player)) this.players.put(player, filtered(values));
        });
        this.shared.addAll(filtered(shared));
    }

    public static CanapliaKnowledgeData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("minecraft:overworld is unavailable");
        CanapliaKnowledgeData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    public boolean discover(UUID player, String key) {
        if (!validKey(key)) return false;
        // The player's set is created on their first valid discovery. add returns false for a key
        // already held, so a repeat neither marks the data dirty nor reports success.
        boolean personal = players.computeIfAbsent(player.toString(), ignored -> new LinkedHashSet<>()).add(key);
        if (personal) setDirty();
        return personal;
    }

    public Set<String> personal(UUID player) {
        // Unknown players get an empty set. Set.copyOf returns an unmodifiable set with no
        // guaranteed order, so callers do not see discovery order.
        return Set.copyOf(players.getOrDefault(player.toString(), new LinkedHashSet<>()));
    }

    public Set<String> shared() { return Set.copyOf(shared); }

    private Map<String, List<String>> serializedPlayers() {
        Map<String, List<String>> result = new HashMap<>();
        players.forEach((player, values) -> result.put(player, new ArrayList<>(values)));
        return Map.copyOf(result);
    }

    private static LinkedHashSet<String> filtered(List<String> values) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        // Invalid keys are removed before limit, so at most the first 256 valid entries are kept.
        // Duplicates among them count toward the 256 and then collapse in the set.
        values.stream().filter(CanapliaKnowledgeData::validKey).limit(256).forEach(result::add);
        return result;
    }

    private static boolean validKey(String value) {
        // Accepts 1 to 32 characters drawn from lowercase letters, digits, underscore, dot and
        // hyphen. Null and empty strings fail, and so does "Gold".
        return value != null && value.length() <= 32 && value.matches("[a-z0-9_.-]+");
    }

    private static boolean isUuid(String value) {
        try {
            UUID.fromString(value);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    static Codec<CanapliaKnowledgeData> codecForTests() { return CODEC; }
}
