/*
 * Holds a client-side map from each player's UUID to how their cape should look, filled by cape
 * sync payloads and emptied on disconnect.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapes;
import fr.zalvilio.sanctuary26.sanctuary.network.CapeSyncPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class SanctuaryClientCapes {
    private static final Map<UUID, Appearance> APPEARANCES = new HashMap<>();

    private SanctuaryClientCapes() {
    }

    public static void update(final CapeSyncPayload payload) {
        final Identifier texture = SanctuaryCapes.texture(payload.capeItemId());
        final boolean bannerCape = SanctuaryCapes.isBannerCape(payload.capeItemId());
        // An item with neither a texture nor a banner form removes the entry, so a later payload
        // like this drops an earlier cape.
        if (texture == null && !bannerCape) {
            APPEARANCES.remove(payload.playerId());
            return;
        }
        // The texture may be null when the item is a banner cape, which is why bannerCape is
        // stored as well.
        APPEARANCES.put(payload.playerId(), new Appearance(
                texture,
                bannerCape,
                payload.baseColor(),
                payload.patterns()
        ));
    }

    public static Appearance appearance(final UUID playerId) {
        // Returns null for players with no entry.
        return APPEARANCES.get(playerId);
    }

    public static void clear() {
        APPEARANCES.clear();
    }

    public record Appearance(
            Identifier texture,
            boolean bannerCape,
            DyeColor baseColor,
            BannerPatternLayers patterns
    ) {
    }
}
