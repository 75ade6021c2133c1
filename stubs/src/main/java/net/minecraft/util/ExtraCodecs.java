// Stand-in for Minecraft 26.1.2's ExtraCodecs: only the id mapper that registries of codec types use.
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** Ids to values, filled after start (mods add their own). */
    public static class LateBoundIdMapper<I, V> {
        private final Map<I, V> values = new LinkedHashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (values.putIfAbsent(id, value) != null) {
                throw new IllegalArgumentException("Duplicate id " + id);
            }
            return this;
        }
    }
}
