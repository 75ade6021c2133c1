// Stand-in for Fabric Loader's ModContainer: one mod found on the class path, with its fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.metadata.ModMetadata;

public class ModContainer {
    private final ModMetadata metadata;

    public ModContainer(JsonObject modJson) {
        this.metadata = new ModMetadata(modJson);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
