// Stand-in for Minecraft 26.1.2's ValueInput: named values read back through codecs from a JSON object.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) {
        this.json = json;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement element = json.get(key);
        return element == null ? Optional.empty() : codec.parse(JsonOps.INSTANCE, element).result();
    }

    public Optional<String> getString(String key) {
        return primitive(key) ? Optional.of(json.get(key).getAsString()) : Optional.empty();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public Optional<Integer> getInt(String key) {
        return primitive(key) ? Optional.of(json.get(key).getAsInt()) : Optional.empty();
    }

    public byte getByteOr(String key, byte fallback) {
        return (byte) getIntOr(key, fallback);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public Optional<Long> getLong(String key) {
        return primitive(key) ? Optional.of(json.get(key).getAsLong()) : Optional.empty();
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return primitive(key) ? json.get(key).getAsBoolean() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return primitive(key) ? json.get(key).getAsDouble() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return primitive(key) ? json.get(key).getAsFloat() : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonArray()) {
            return Optional.empty();
        }
        int[] values = new int[element.getAsJsonArray().size()];
        for (int index = 0; index < values.length; index++) {
            values[index] = element.getAsJsonArray().get(index).getAsInt();
        }
        return Optional.of(values);
    }

    public Optional<ValueInput> child(String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonObject() ? Optional.of(new ValueInput(element.getAsJsonObject())) : Optional.empty();
    }

    /**
     * Any JSON primitive passes, so a string under a key read as a number makes the getter throw,
     * where Minecraft gives the fallback for a value of the wrong type.
     */
    private boolean primitive(String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive();
    }
}
