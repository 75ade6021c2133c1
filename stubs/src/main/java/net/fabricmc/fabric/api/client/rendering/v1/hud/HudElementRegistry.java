// Stand-in for Fabric API's HudElementRegistry: keeps the HUD elements in order; the stand-in draws nothing itself.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Adds the element to be drawn right after the one with the given id (a vanilla one is drawn by the game itself). */
    public static void attachElementAfter(Identifier afterThis, Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** The registered elements by id, in drawing order. */
    public static Map<Identifier, HudElement> elements() {
        return Collections.unmodifiableMap(ELEMENTS);
    }
}
