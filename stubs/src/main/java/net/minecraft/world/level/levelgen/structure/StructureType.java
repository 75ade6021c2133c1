// Stand-in for Minecraft 26.1.2's StructureType: a registered kind of structure and the codec of its settings.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
