/*
 * Stores each player's learned recipe ids in overworld saved data, keyed by the UUID string. The
 * constructor that the codec uses drops keys that are not UUIDs and values that are not valid ids.
 * A new id added by learn marks the data dirty so it gets written. get always reads from the
 * overworld, so every dimension shares one instance.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.knowledge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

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

public final class CulinaryRecipeKnowledgeData extends SavedData {
    private static final int DATA_VERSION = 1;

    /**
     * Both fields are optional on read: a file without them loads as the current version with no
     * players.
     */
    private static final Codec<CulinaryRecipeKnowledgeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).optionalFieldOf("players", Map.of())
                    .forGetter(CulinaryRecipeKnowledgeData::serializedPlayers)
    ).apply(instance, CulinaryRecipeKnowledgeData::new));

    private static final SavedDataType<CulinaryRecipeKnowledgeData> TYPE = new SavedDataType<>(
            ItsAliveMod.id("culinary_recipe_knowledge"),
            CulinaryRecipeKnowledgeData::new,
            CODEC,
            null
    );

    private int dataVersion;
    /**
     * LinkedHashSet removes duplicate ids and keeps learning order, which serializedPlayers writes
     * out as lists.
     */
    private final Map<String, LinkedHashSet<String>> players = new HashMap<>();

    public CulinaryRecipeKnowledgeData() {
        this(DATA_VERSION, Map.of());
    }

    private CulinaryRecipeKnowledgeData(final int dataVersion, final Map<String, List<String>> players) {
        this.dataVersion = dataVersion;
        players.forEach((playerId, recipes) -> {
            if (isUuid(playerId)) {
                this.players.put(playerId, new LinkedHashSet<>(recipes.stream()
                        .filter(CulinaryRecipeKnowledgeData::isRecipeId)
                        .toList()));
            }
        });
    }

    /**
     * Throws if the overworld is not loaded. A stored version below DATA_VERSION is raised and
     * marked dirty, so the file is rewritten; for example, version 0 is saved back as 1.
     */
    public static CulinaryRecipeKnowledgeData get(final MinecraftServer server) {
        final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("minecraft:overworld is unavailable");
        }
        final CulinaryRecipeKnowledgeData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    /**
     * Returns an immutable copy, so callers cannot change stored knowledge; an unknown player gets
     * an empty set.
     */
    public Set<String> learned(final UUID playerId) {
        return Set.copyOf(this.players.getOrDefault(playerId.toString(), new LinkedHashSet<>()));
    }

    /**
     * Rejects malformed ids, and marks the data dirty only when the id is new. The result tells
     * callers whether anything was learned.
     */
    public boolean learn(final UUID playerId, final String recipeId) {
        if (!isRecipeId(recipeId)) {
            return false;
        }
        final boolean added = this.players.computeIfAbsent(playerId.toString(), ignored -> new LinkedHashSet<>())
                .add(recipeId);
        if (added) {
            this.setDirty();
        }
        return added;
    }

    private Map<String, List<String>> serializedPlayers() {
        final Map<String, List<String>> serialized = new HashMap<>();
        this.players.forEach((player, recipes) -> serialized.put(player, new ArrayList<>(recipes)));
        return Map.copyOf(serialized);
    }

    private static boolean isUuid(final String value) {
        try {
            UUID.fromString(value);
            return true;
        } catch (final IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Needs a lowercase namespace and path joined by a colon, at most 128 characters. For example,
     * "itsalive:pan_omelette" passes, while "ItsAlive:x" and "pan_omelette" fail.
     */
    private static boolean isRecipeId(final String value) {
        return value != null && value.length() <= 128 && value.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }
}
