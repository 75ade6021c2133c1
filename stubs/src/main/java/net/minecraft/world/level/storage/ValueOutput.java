// Stand-in for Minecraft 26.1.2's ValueOutput: named values written through codecs, kept as a JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public class ValueOutput {
    private final JsonObject json;

    public ValueOutput() {
        this(new JsonObject());
    }

    private ValueOutput(JsonObject json) {
        this.json = json;
    }

    /** What was written so far; ValueInput reads it back. */
    public JsonObject json() {
        return json;
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        // An encoding failure throws here, where Minecraft's TagValueOutput reports it to its
        // problem reporter instead.
        JsonElement encoded = codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow();
        json.add(key, encoded);
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putByte(String key, byte value) {
        putInt(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    public void putDouble(String key, double value) {
        json.addProperty(key, value);
    }

    public void putFloat(String key, float value) {
        json.addProperty(key, value);
    }

    public void putIntArray(String key, int[] values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        json.add(key, array);
    }

    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        json.add(key, child);
        return new ValueOutput(child);
    }

    public void discard(String key) {
        json.remove(key);
    }
}
