// Stand-in for Minecraft 26.1.2's NbtOps: the DynamicOps over NBT tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    /** The same value built by other ops. */
    public <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        return switch (tag) {
            case NumericTag number -> ops.createNumeric(number.box());
            case StringTag string -> ops.createString(string.value());
            case ListTag list -> ops.createList(list.stream().map(value -> convertTo(ops, value)).toList());
            case CompoundTag compound -> {
                Map<String, T> fields = new LinkedHashMap<>();
                compound.keySet().forEach(key -> fields.put(key, convertTo(ops, compound.get(key))));
                yield ops.createMap(fields);
            }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        };
    }

    /** A value of other ops as a tag; whole numbers become ints (or longs), booleans become bytes. */
    public <T> DataResult<Tag> convertFrom(DynamicOps<T> ops, T input) {
        if (input instanceof Tag tag) {
            return DataResult.success(tag);
        }
        DataResult<Number> number = ops.getNumberValue(input);
        if (number.isSuccess()) {
            Number value = number.getOrThrow();
            double asDouble = value.doubleValue();
            if (value instanceof Integer || value instanceof Long || value instanceof Byte || value instanceof Short
                    || value instanceof Float || value instanceof Double) {
                return DataResult.success(createNumeric(value));
            }
            if (asDouble == Math.rint(asDouble) && Math.abs(asDouble) <= Long.MAX_VALUE) {
                long whole = value.longValue();
                return DataResult.success(whole == (int) whole ? IntTag.valueOf((int) whole) : LongTag.valueOf(whole));
            }
            return DataResult.success(DoubleTag.valueOf(asDouble));
        }
        DataResult<Boolean> bool = ops.getBooleanValue(input);
        if (bool.isSuccess()) {
            return DataResult.success(ByteTag.valueOf((byte) (bool.getOrThrow() ? 1 : 0)));
        }
        DataResult<String> string = ops.getStringValue(input);
        if (string.isSuccess()) {
            return DataResult.success(StringTag.valueOf(string.getOrThrow()));
        }
        DataResult<List<T>> list = ops.getList(input);
        if (list.isSuccess()) {
            ListTag out = new ListTag();
            for (T value : list.getOrThrow()) {
                DataResult<Tag> converted = convertFrom(ops, value);
                if (!converted.isSuccess()) {
                    return converted;
                }
                out.add(converted.getOrThrow());
            }
            return DataResult.success(out);
        }
        return ops.getMap(input).flatMap(fields -> {
            CompoundTag out = new CompoundTag();
            for (Map.Entry<String, T> entry : fields.entrySet()) {
                DataResult<Tag> converted = convertFrom(ops, entry.getValue());
                if (!converted.isSuccess()) {
                    return converted;
                }
                out.put(entry.getKey(), converted.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    @Override
    public Tag createNumeric(Number value) {
        // Picks the tag by the boxed type (an Integer gives an IntTag, for example); the game's
        // NbtOps turns any number given here into a DoubleTag.
        return switch (value) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(value.doubleValue());
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.box())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        // Hands back a plain List copy, where DataFixerUpper's DynamicOps.getList gives a consumer
        // of element consumers.
        return input instanceof ListTag list ? DataResult.success(new ArrayList<>(list))
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Map<String, Tag> fields) {
        CompoundTag compound = new CompoundTag();
        fields.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        // Hands back a plain map, where DataFixerUpper's DynamicOps.getMap gives a MapLike.
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        Map<String, Tag> fields = new LinkedHashMap<>();
        compound.keySet().forEach(key -> fields.put(key, compound.get(key)));
        return DataResult.success(fields);
    }
}
