// Stand-in for DataFixerUpper's DataResult: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The message supplier is called at once here, unlike DataFixerUpper, which keeps the
        // supplier and calls it only when the message is read.
        return new DataResult<>(null, message.get());
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> mapper) {
        return isSuccess() ? success(mapper.apply(value)) : new DataResult<>(null, error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> mapper) {
        return isSuccess() ? mapper.apply(value) : new DataResult<>(null, error);
    }

    public R getOrThrow() {
        if (!isSuccess()) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }
}
