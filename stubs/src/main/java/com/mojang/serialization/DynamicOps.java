// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    /** A map with string keys, in the order given. */
    T createMap(Map<String, T> fields);

    DataResult<Map<String, T>> getMap(T input);
}
