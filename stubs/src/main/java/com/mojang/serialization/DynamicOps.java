// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    default T createBoolean(boolean value) {
        return createNumeric(value ? (byte) 1 : (byte) 0);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    T createList(List<T> values);

    DataResult<List<T>> getList(T input);

    /** A map with string keys, in the order given. */
    T createMap(Map<String, T> fields);

    DataResult<Map<String, T>> getMap(T input);
}
