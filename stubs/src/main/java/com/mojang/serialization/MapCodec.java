// Stand-in for DataFixerUpper's MapCodec: reads and writes some fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    /**
     * Fields are read from and written into a plain string-keyed Map here, whereas
     * DataFixerUpper's decode takes a MapLike and its encode writes through a RecordBuilder and
     * returns it.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    public abstract <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> output);

    /** A codec with no fields that always decodes to the value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                return DataResult.success(null);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> fields = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return fields.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Void> encode(S input, DynamicOps<T> ops, Map<String, T> output) {
                return fields.encode(from.apply(input), ops, output);
            }
        };
    }

    /** The codec of a whole map made of these fields. */
    public Codec<A> codec() {
        MapCodec<A> fields = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                Map<String, T> output = new LinkedHashMap<>();
                return fields.encode(input, ops, output).map(ignored -> ops.createMap(output));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> fields.decode(ops, map));
            }
        };
    }
}
