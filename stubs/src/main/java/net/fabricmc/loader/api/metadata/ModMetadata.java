// Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json says (id and custom values).
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

public class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public net.fabricmc.loader.api.Version getVersion() {
        String version = json.has("version") ? json.get("version").getAsString() : "0.0.0";
        return () -> version;
    }

    /** The value under "custom" with that name, or null. */
    public CustomValue getCustomValue(String key) {
        JsonObject custom = json.getAsJsonObject("custom");
        return custom == null || !custom.has(key) ? null : new CustomValue(custom.get(key));
    }
}
