/*
 * Client-side registry of atlas marker providers keyed by identifier. collect asks each provider
 * in registration order and merges their lists into one unmodifiable list. Both methods
 * synchronize on the class, so registering and collecting never overlap.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class SanctuaryAtlasMarkers {
    /**
     * Applied to each provider on its own, so three providers can add up to 3072 markers.
     */
    private static final int MAX_MARKERS_PER_PROVIDER = 1024;
    private static final Map<Identifier, SanctuaryAtlasMarkerProvider> PROVIDERS = new LinkedHashMap<>();

    private SanctuaryAtlasMarkers() {
    }

    /**
     * Throws IllegalArgumentException for a null id or provider, and IllegalStateException if the
     * id is already taken. The first registration for an id is kept.
     */
    public static synchronized void register(Identifier id, SanctuaryAtlasMarkerProvider provider) {
        if (id == null || provider == null) {
            throw new IllegalArgumentException("Atlas marker provider requires an id and provider");
        }
        if (PROVIDERS.putIfAbsent(id, provider) != null) {
            throw new IllegalStateException("Duplicate Atlas marker provider " + id);
        }
    }

    public static synchronized List<SanctuaryAtlasMarker> collect(Minecraft client) {
        List<SanctuaryAtlasMarker> result = new ArrayList<>();
        for (Map.Entry<Identifier, SanctuaryAtlasMarkerProvider> entry : PROVIDERS.entrySet()) {
            // A provider that throws a RuntimeException is logged and skipped, and the remaining
            // providers still run.
            try {
                List<SanctuaryAtlasMarker> markers = entry.getValue().markers(client);
                if (markers != null) {
                    result.addAll(markers.stream().limit(MAX_MARKERS_PER_PROVIDER).toList());
                }
            } catch (RuntimeException exception) {
                SanctuaryMod.LOGGER.warn("[{}] Atlas marker provider {} failed.",
                        SanctuaryMod.DISPLAY_NAME, entry.getKey(), exception);
            }
        }
        // Returns an unmodifiable copy, so callers cannot change the registry's result list.
        return List.copyOf(result);
    }
}
