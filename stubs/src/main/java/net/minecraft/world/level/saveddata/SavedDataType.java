// Stand-in for Minecraft 26.1.2's SavedDataType: the id, factory and codec of a kind of saved data.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

public record SavedDataType<T extends SavedData>(
        Identifier id,
        Supplier<T> constructor,
        Codec<T> codec,
        DataFixTypes dataFixType
) {
}
