/*
 * Server-to-client sync of one player's cape: the cape item id, base colour and banner patterns.
 * The compact constructor fills defaults and caps the patterns for both local construction and
 * decoding. write emits the layer count before the layers, and readPatterns rejects counts above
 * the cap before reading any layer. fromStack builds a payload straight from an item stack's
 * components.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public record CapeSyncPayload(
        UUID playerId,
        String capeItemId,
        DyeColor baseColor,
        BannerPatternLayers patterns
) implements CustomPacketPayload {
    /**
     * The limit is applied on both sides. bounded truncates longer pattern lists when the payload
     * is built, and readPatterns rejects larger counts on decode.
     */
    public static final int MAX_PATTERN_LAYERS = 6;
    public static final CustomPacketPayload.Type<CapeSyncPayload> ID = new CustomPacketPayload.Type<>(
            SanctuaryMod.id("s2c/cape_sync")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, CapeSyncPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            CapeSyncPayload::new
    );

    /**
     * Only a null player UUID throws. A null item id becomes "", a null colour becomes WHITE and
     * null patterns become EMPTY.
     */
    public CapeSyncPayload {
        if (playerId == null) {
            throw new IllegalArgumentException("Cape player UUID cannot be null");
        }
        capeItemId = capeItemId == null ? "" : capeItemId;
        baseColor = baseColor == null ? DyeColor.WHITE : baseColor;
        patterns = bounded(patterns);
    }

    private CapeSyncPayload(RegistryFriendlyByteBuf buffer) {
        this(
                buffer.readUUID(),
                buffer.readUtf(128),
                DyeColor.STREAM_CODEC.decode(buffer),
                readPatterns(buffer)
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(this.playerId);
        buffer.writeUtf(this.capeItemId, 128);
        DyeColor.STREAM_CODEC.encode(buffer, this.baseColor);
        // The layer count goes first, so readPatterns can validate it before decoding each layer
        // in the same order.
        buffer.writeVarInt(this.patterns.layers().size());
        this.patterns.layers().forEach(layer -> BannerPatternLayers.Layer.STREAM_CODEC.encode(buffer, layer));
    }

    /**
     * stack.get returns null when a component is absent. The constructor then substitutes WHITE
     * and EMPTY, so a plain stack still gives a valid payload.
     */
    public static CapeSyncPayload fromStack(UUID playerId, ItemStack stack) {
        String capeItemId = SanctuaryCapes.itemId(stack);
        DyeColor baseColor = stack.get(DataComponents.BASE_COLOR);
        BannerPatternLayers patterns = stack.get(DataComponents.BANNER_PATTERNS);
        return new CapeSyncPayload(playerId, capeItemId, baseColor, patterns);
    }

    private static BannerPatternLayers readPatterns(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        // A count of 7, or a negative varint, throws before any layer is read.
        if (size < 0 || size > MAX_PATTERN_LAYERS) {
            throw new IllegalArgumentException("Cape banner pattern count must be between 0 and "
                    + MAX_PATTERN_LAYERS + ": " + size);
        }

        List<BannerPatternLayers.Layer> layers = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            layers.add(BannerPatternLayers.Layer.STREAM_CODEC.decode(buffer));
        }
        // Zero layers map to the shared EMPTY instance. Otherwise the list is wrapped in an
        // unmodifiable copy.
        return layers.isEmpty() ? BannerPatternLayers.EMPTY : new BannerPatternLayers(List.copyOf(layers));
    }

    /**
     * Null or empty input gives EMPTY, and up to six layers come back unchanged. For example,
     * eight layers keep only the first six, so the payload never holds more than
     * MAX_PATTERN_LAYERS.
     */
    private static BannerPatternLayers bounded(BannerPatternLayers patterns) {
        if (patterns == null || patterns.layers().isEmpty()) {
            return BannerPatternLayers.EMPTY;
        }

        List<BannerPatternLayers.Layer> layers = patterns.layers();
        if (layers.size() <= MAX_PATTERN_LAYERS) {
            return patterns;
        }

        return new BannerPatternLayers(List.copyOf(layers.subList(0, MAX_PATTERN_LAYERS)));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
