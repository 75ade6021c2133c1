// Stand-in for DataFixerUpper's Either: one of two values, left or right.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

public abstract class Either<L, R> {
    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    public abstract <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right);

    public Optional<L> left() {
        return map(Optional::of, value -> Optional.empty());
    }

    public Optional<R> right() {
        return map(value -> Optional.empty(), Optional::of);
    }

    /**
     * Left and Right here compare by identity, while DataFixerUpper's override equals and
     * hashCode.
     */
    private static final class Left<L, R> extends Either<L, R> {
        private final L value;

        private Left(L value) {
            this.value = value;
        }

        @Override
        public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) {
            return left.apply(value);
        }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;

        private Right(R value) {
            this.value = value;
        }

        @Override
        public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) {
            return right.apply(value);
        }
    }
}
