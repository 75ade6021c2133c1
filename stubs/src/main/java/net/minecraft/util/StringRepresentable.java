// Stand-in for Minecraft 26.1.2's StringRepresentable: a value written as its serialized name, and the codec of an enum of such values.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Reads and writes an enum constant by its serialized name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        private EnumCodec(E[] values) {
            this.values = values.clone();
        }

        public E byName(String name) {
            return Arrays.stream(values).filter(value -> value.getSerializedName().equals(name)).findFirst().orElse(null);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) {
            return DataResult.success(ops.createString(input.getSerializedName()));
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(name -> {
                E value = byName(name);
                return value == null ? DataResult.error(() -> "Unknown element name: " + name) : DataResult.success(value);
            });
        }
    }
}
