// Stand-in for Minecraft 26.1.2's KeyDispatchDataCodec: the field codec of one dispatched type.
package net.minecraft.util;

import com.mojang.serialization.MapCodec;

public record KeyDispatchDataCodec<A>(MapCodec<A> codec) {
    public static <A> KeyDispatchDataCodec<A> of(MapCodec<A> codec) {
        return new KeyDispatchDataCodec<>(codec);
    }
}
