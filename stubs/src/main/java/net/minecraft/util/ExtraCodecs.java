// Stand-in for Minecraft 26.1.2's ExtraCodecs: only the id mapper that registries of codec types use.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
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
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                Map<String, T> output = new LinkedHashMap<>();
                output.put(key, ops.createString(typeOf.apply(input).toString()));
                return ((MapCodec<A>) types.get(typeOf.apply(input))).encode(input, ops, output)
                        .map(ignored -> ops.createMap(output));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    T type = map.get(key);
                    if (type == null) {
                        return DataResult.error(() -> "No key " + key);
                    }
                    return ops.getStringValue(type).flatMap(id -> {
                        MapCodec<? extends A> codec = types.get(Identifier.parse(id));
                        return codec == null ? DataResult.error(() -> "Unknown " + key + " " + id)
                                : codec.decode(ops, map).map(value -> (A) value);
                    });
                });
            }
        };
    }
}
