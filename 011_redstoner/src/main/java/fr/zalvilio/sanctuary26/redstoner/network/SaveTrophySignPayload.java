/*
 * Client-to-server save of a trophy sign: its position, a list of metric identifiers used as
 * pages, and a display mode key. The compact constructor runs pages through
 * TrophyPanelRules.sanitizeMetricIds and display through TrophyDisplayMode, so the record holds
 * those normalized values however it was built. The codec sends the page count, then each
 * identifier as text of at most 256 characters, then the display key of at most 24.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophyDisplayMode;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophyPanelRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SaveTrophySignPayload(
        BlockPos pos,
        List<Identifier> pages,
        String display
) implements CustomPacketPayload {
    public static final Type<SaveTrophySignPayload> TYPE = new Type<>(RedStonerMod.id("c2s/save_trophy_sign"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveTrophySignPayload> STREAM_CODEC =
            StreamCodec.of(SaveTrophySignPayload::write, SaveTrophySignPayload::read);

    public SaveTrophySignPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        pages = TrophyPanelRules.sanitizeMetricIds(pages);
        display = TrophyDisplayMode.byKey(display).key();
    }

    private static SaveTrophySignPayload read(RegistryFriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        // The count is checked before it sizes the ArrayList, so a negative or oversized count
        // fails before any page is read.
        int count = boundedCount(buffer.readVarInt());
        List<Identifier> pages = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Identifier.parse throws on text that is not a valid identifier, which aborts
            // decoding of the whole payload.
            pages.add(Identifier.parse(buffer.readUtf(256)));
        }
        return new SaveTrophySignPayload(pos, pages, buffer.readUtf(24));
    }

    private static void write(RegistryFriendlyByteBuf buffer, SaveTrophySignPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeVarInt(payload.pages.size());
        for (Identifier page : payload.pages) {
            buffer.writeUtf(page.toString(), 256);
        }
        buffer.writeUtf(payload.display, 24);
    }

    /**
     * Accepts 0 through MAX_PAGES inclusive. A count of MAX_PAGES + 1, or of -1, throws
     * IllegalArgumentException.
     */
    private static int boundedCount(int count) {
        if (count < 0 || count > TrophyPanelRules.MAX_PAGES) {
            throw new IllegalArgumentException("Invalid trophy-sign page count: " + count);
        }
        return count;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
