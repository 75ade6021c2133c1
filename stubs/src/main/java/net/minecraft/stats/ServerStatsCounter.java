// Stand-in for Minecraft 26.1.2's ServerStatsCounter: a server player's statistics, read from and written to its world/stats/<uuid>.json.
package net.minecraft.stats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ServerStatsCounter extends StatsCounter {
    /** The data version written with the statistics (the stand-in has no data fixers: it reads a file of any version). */
    private static final int DATA_VERSION = 4786;
    private final Path file;

    /** The statistics of the file, when there is one: each of a known type and value (others are skipped). */
    public ServerStatsCounter(Path file) {
        this.file = file;
        if (Files.isRegularFile(file)) {
            try {
                parseLocal(Files.readString(file, StandardCharsets.UTF_8));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    /** Reads {"stats": {type id: {value id: count}}}. */
    private void parseLocal(String json) {
        JsonElement stats = JsonParser.parseString(json).getAsJsonObject().get("stats");
        if (stats == null || !stats.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> type : stats.getAsJsonObject().entrySet()) {
            Identifier typeId = Identifier.tryParse(type.getKey());
            StatType<?> statType = typeId == null ? null : BuiltInRegistries.STAT_TYPE.getOptional(typeId).orElse(null);
            if (statType == null || !type.getValue().isJsonObject()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> value : type.getValue().getAsJsonObject().entrySet()) {
                Identifier valueId = Identifier.tryParse(value.getKey());
                if (valueId != null && value.getValue().isJsonPrimitive() && value.getValue().getAsJsonPrimitive().isNumber()) {
                    stat(statType, valueId).ifPresent(stat -> setValue(stat, value.getValue().getAsInt()));
                }
            }
        }
    }

    private static <T> Optional<Stat<T>> stat(StatType<T> type, Identifier id) {
        return type.getRegistry().getOptional(id).map(type::get);
    }

    /** Writes the statistics to the file, by type then value id: {"stats": {"minecraft:custom": {"minecraft:play_time": N}, ...}, "DataVersion": V}. */
    public void save() {
        Map<String, Map<String, Integer>> byType = new TreeMap<>();
        values.forEach((stat, value) -> byType.computeIfAbsent(BuiltInRegistries.STAT_TYPE.getKey(stat.getType()).toString(),
                type -> new TreeMap<>()).put(valueId(stat), value));
        JsonObject root = new JsonObject();
        root.add("stats", new Gson().toJsonTree(byType));
        root.addProperty("DataVersion", DATA_VERSION);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static <T> String valueId(Stat<T> stat) {
        return stat.getType().getRegistry().getKey(stat.getValue()).toString();
    }
}
