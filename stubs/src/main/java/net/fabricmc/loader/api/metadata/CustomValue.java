// Stand-in for Fabric Loader's CustomValue: a JSON value from a fabric.mod.json "custom" block.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;

public class CustomValue {
    private final JsonElement json;

    public CustomValue(JsonElement json) {
        this.json = json;
    }

    public CvObject getAsObject() {
        return new CvObject(json);
    }

    public String getAsString() {
        return json.getAsString();
    }

    public static class CvObject extends CustomValue {
        private final JsonElement json;

        CvObject(JsonElement json) {
            super(json);
            this.json = json;
        }

        /** The member with that name, or null. */
        public CustomValue get(String key) {
            JsonElement member = json.getAsJsonObject().get(key);
            return member == null ? null : new CustomValue(member);
        }
    }
}
