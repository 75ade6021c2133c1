// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Values here pass only through parse and encodeStart, and no result in this stub carries a
 * partial value; DataFixerUpper's codecs also decode to a pair with the unused input and often
 * keep partial results beside an error.
 */
public interface Codec<A> {
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    /** A map whose keys are written as strings by the key codec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> output = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, entry.getValue());
                    if (!key.isSuccess() || !value.isSuccess()) {
                        return DataResult.error(() -> "Bad map entry " + entry.getKey());
                    }
                    output.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(output));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> {
                    Map<K, V> output = new LinkedHashMap<>();
                    for (Map.Entry<String, T> entry : fields.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(entry.getKey()));
                        DataResult<V> value = valueCodec.parse(ops, entry.getValue());
                        // One bad entry fails the whole map with no partial result;
                        // DataFixerUpper's unboundedMap reports the bad entries but keeps the
                        // decoded ones as a partial result.
                        if (!key.isSuccess() || !value.isSuccess()) {
                            return DataResult.error(() -> "Bad map entry " + entry.getKey() + ": "
                                    + key.errorMessage().or(value::errorMessage).orElse(""));
                        }
                        output.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableMap(output));
                });
            }
        };
    }

    /** An int from min to max (both inclusive), when written and when read. */
    static Codec<Integer> intRange(int min, int max) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
                return input >= min && input <= max ? INT.encodeStart(ops, input)
                        : DataResult.error(() -> "Value " + input + " outside of range [" + min + ":" + max + "]");
            }

            @Override
            public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
                return INT.parse(ops, input).flatMap(value -> value >= min && value <= max ? DataResult.success(value)
                        : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
            }
        };
    }

    /** Tries the first codec, then the second; writes with the side the value is on. */
    static <F, S> Codec<com.mojang.datafixers.util.Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, com.mojang.datafixers.util.Either<F, S> input) {
                return input.map(left -> first.encodeStart(ops, left), right -> second.encodeStart(ops, right));
            }

            @Override
            public <T> DataResult<com.mojang.datafixers.util.Either<F, S>> parse(DynamicOps<T> ops, T input) {
                DataResult<F> left = first.parse(ops, input);
                if (left.isSuccess()) {
                    return left.map(com.mojang.datafixers.util.Either::left);
                }
                return second.parse(ops, input).map(com.mojang.datafixers.util.Either::right);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    /** A list whose size must be between min and max (both inclusive), when written and when read. */
    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                if (input.size() < min || input.size() > max) {
                    return DataResult.error(() -> "List size " + input.size() + " is outside " + min + ".." + max);
                }
                List<T> output = new ArrayList<>();
                for (A value : input) {
                    DataResult<T> encoded = element.encodeStart(ops, value);
                    if (!encoded.isSuccess()) {
                        return encoded;
                    }
                    output.add(encoded.getOrThrow());
                }
                return DataResult.success(ops.createList(output));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(values -> {
                    if (values.size() < min || values.size() > max) {
                        return DataResult.error(() -> "List size " + values.size() + " is outside " + min + ".." + max);
                    }
                    List<A> output = new ArrayList<>();
                    for (T value : values) {
                        DataResult<A> decoded = element.parse(ops, value);
                        // One bad element fails the whole list with no partial result, while
                        // DataFixerUpper's listOf keeps the decoded elements as a partial result
                        // beside the error.
                        if (!decoded.isSuccess()) {
                            return DataResult.error(() -> decoded.errorMessage().orElseThrow());
                        }
                        output.add(decoded.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(output));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return codec.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return codec.parse(ops, input).map(to);
            }
        };
    }

    /** Like xmap, but decoding may fail with an error. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return codec.encodeStart(ops, from.apply(input));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return codec.parse(ops, input).flatMap(value -> (DataResult<S>) to.apply(value));
            }
        };
    }

    /** A field that must be present. */
    default MapCodec<A> fieldOf(String name) {
        return optionalField(name, null);
    }

    /** A field that decodes as the default when absent or unreadable. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalField(name, defaultValue);
    }

    /** A field that decodes as empty when absent; an empty value is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Void> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> output) {
                if (input.isEmpty()) {
                    return DataResult.success(null);
                }
                return codec.encodeStart(ops, input.get()).map(value -> {
                    output.put(name, value);
                    return null;
                });
            }
        };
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
                // A present but unreadable value falls back to the default here, as
                // DataFixerUpper's lenientOptionalFieldOf does; its optionalFieldOf with a default
                // returns the parse error instead.
                return result.isSuccess() || defaultValue == null ? result : DataResult.success(defaultValue);
            }

            @Override
            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                // The default is written like any other value; DataFixerUpper's optionalFieldOf
                // with a default leaves out a value equal to the default.
                return codec.encodeStart(ops, input).map(value -> {
                    output.put(name, value);
                    return null;
                });
            }
        };
    }

    /**
     * A map whose typeKey field, read by this codec, names the map codec that reads the other fields of the same map
     * (an unknown type fails).
     */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> typeCodec = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) {
                A kind = type.apply(input);
                Map<String, T> output = new LinkedHashMap<>();
                return typeCodec.encodeStart(ops, kind).flatMap(encoded -> {
                    output.put(typeKey, encoded);
                    return ((MapCodec<E>) codec.apply(kind)).encode(input, ops, output);
                }).map(ignored -> ops.createMap(output));
            }

            @Override
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> {
                    T kind = fields.get(typeKey);
                    if (kind == null) {
                        return DataResult.error(() -> "No key " + typeKey);
                    }
                    return typeCodec.parse(ops, kind).flatMap(value -> {
                        MapCodec<? extends E> fieldsCodec = codec.apply(value);
                        return fieldsCodec == null ? DataResult.error(() -> "Unknown " + typeKey + " " + value)
                                : fieldsCodec.decode(ops, fields).map(decoded -> (E) decoded);
                    });
                });
            }
        };
    }
}
