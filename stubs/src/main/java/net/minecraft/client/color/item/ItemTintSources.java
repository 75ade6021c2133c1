// Stand-in for Minecraft 26.1.2's ItemTintSources: the tint source types by id, as item models name them.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class ItemTintSources {
    public static final IdMapper ID_MAPPER = new IdMapper();

    private ItemTintSources() {
    }

    /** Tint source codecs by id. */
    public static final class IdMapper {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> byId = new HashMap<>();

        public IdMapper put(Identifier id, MapCodec<? extends ItemTintSource> codec) {
            byId.put(id, codec);
            return this;
        }

        public MapCodec<? extends ItemTintSource> getValue(Identifier id) {
            return byId.get(id);
        }
    }
}
