// Stand-in for Minecraft 26.1.2's SavedDataStorage: creates, keeps, loads and saves saved data.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
    private final Path dataDir;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    public SavedDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        Entry<?> entry = cache.computeIfAbsent(type.id(), id -> new Entry<>(type, load(type)));
        return (T) entry.data();
    }

    /** The saved data of the type, loaded if its file exists; null (nothing made) when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        Entry<?> entry = cache.get(type.id());
        if (entry == null && Files.isRegularFile(file(type.id()))) {
            entry = cache.computeIfAbsent(type.id(), id -> new Entry<>(type, load(type)));
        }
        return entry == null ? null : (T) entry.data();
    }

    /** Keeps the data under its type's id, replacing what was there. */
    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type.id(), new Entry<>(type, data));
    }

    /** Writes each dirty saved data through its codec as JSON, then marks it clean. */
    public void saveAll() {
        cache.values().forEach(this::save);
    }

    private <T extends SavedData> void save(Entry<T> entry) {
        if (!entry.data().isDirty()) {
            return;
        }
        JsonElement json = entry.type().codec().encodeStart(JsonOps.INSTANCE, entry.data()).getOrThrow();
        Path file = file(entry.type().id());
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        entry.data().setDirty(false);
    }

    private Path file(Identifier id) {
        return dataDir.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type.id());
        if (!Files.isRegularFile(file)) {
            // Made new, it is dirty, as the game marks the data it sets: the next save writes it.
            T created = type.constructor().get();
            created.setDirty();
            return created;
        }
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {
    }
}
