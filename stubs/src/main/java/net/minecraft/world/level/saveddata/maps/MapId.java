// Stand-in for Minecraft 26.1.2's MapId: the number of a filled map, which names its saved data.
package net.minecraft.world.level.saveddata.maps;

import com.mojang.serialization.Codec;

public record MapId(int id) {
    public static final Codec<MapId> CODEC = Codec.INT.xmap(MapId::new, MapId::id);

    /** The saved data name of this map, e.g. map_0. */
    public String key() {
        return "map_" + id;
    }
}
