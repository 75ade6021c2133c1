// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps.
package com.mojang.serialization;

import java.util.Map;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
            return DataResult.success(ops.createNumeric(input));
        }

        @Override
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A field that must be present. */
    default MapCodec<A> fieldOf(String name) {
        return optionalField(name, null);
    }

    /** A field that decodes as the default when absent or unreadable. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalField(name, defaultValue);
    }

    private MapCodec<A> optionalField(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return defaultValue != null
                            ? DataResult.success(defaultValue)
                            : DataResult.error(() -> "No key " + name);
                }
                DataResult<A> result = codec.parse(ops, value);
                return result.isSuccess() || defaultValue == null ? result : DataResult.success(defaultValue);
            }

            @Override
            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                return codec.encodeStart(ops, input).map(value -> {
                    output.put(name, value);
                    return null;
                });
            }
        };
    }
}
