// Stand-in for Minecraft 26.1.2's SeededContainerLoot: only the members that the mods call.
package net.minecraft.world.item.component;

import java.util.Map;

import com.mojang.serialization.Codec;

public record SeededContainerLoot() {
    /** Loot tables are not rebuilt: the component is saved as an empty map. */
    public static final Codec<SeededContainerLoot> CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(fields -> new SeededContainerLoot(), loot -> Map.of());
}
