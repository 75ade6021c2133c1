// Stand-in for Minecraft 26.1.2's Enchantment: a registered enchantment; of its effects only the ammo use ("minecraft:ammo_use" set or add by a constant) is rebuilt.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Enchantment {
    private final JsonObject effects;

    public Enchantment() {
        this(new JsonObject());
    }

    /** One defined by a data file: data/NS/enchantment/PATH.json. */
    public Enchantment(JsonObject definition) {
        this.effects = definition.has("effects") ? definition.getAsJsonObject("effects") : new JsonObject();
    }

    /** The ammo a shot uses once this enchantment's ammo-use effects acted on it. */
    public float modifyAmmoUse(int level, float ammo) {
        if (!effects.has("minecraft:ammo_use")) {
            return ammo;
        }
        for (JsonElement entry : effects.getAsJsonArray("minecraft:ammo_use")) {
            JsonObject effect = entry.getAsJsonObject().getAsJsonObject("effect");
            float value = effect.get("value").getAsFloat();
            ammo = switch (effect.get("type").getAsString()) {
                case "minecraft:set" -> value;
                case "minecraft:add" -> ammo + value;
                default -> throw new IllegalArgumentException("Unsupported ammo_use effect " + effect);
            };
        }
        return ammo;
    }
}
