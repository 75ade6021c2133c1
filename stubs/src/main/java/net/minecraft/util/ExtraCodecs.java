// Stand-in for Minecraft 26.1.2's ExtraCodecs: only the id mapper that registries of codec types use.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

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

    /**
     * A value whose field KEY names its type (an id, "minecraft:" when bare); its other fields are read by
     * that type's codec, as the game's registry dispatch reads worldgen types.
     */
    public static <A> Codec<A> dispatch(String key, Function<A, Identifier> typeOf, Map<Identifier, MapCodec<? extends A>> types) {
        return Identifier.CODEC.comapFlatMap(id -> types.containsKey(id) ? DataResult.success(id)
                : DataResult.<Identifier>error(() -> "Unknown " + key + " " + id), id -> id).dispatch(key, typeOf, types::get);
    }
}
