/*
 * Describes the server-to-client packet that opens the trophy sign editor with a position, a list
 * of page identifiers and a display mode key. The constructor passes the pages through
 * TrophyPanelRules.sanitizeMetricIds and maps the display text through TrophyDisplayMode.byKey and
 * then key, so every instance carries the key form returned there. On the wire the pages are a
 * var-int count followed by that many strings, and read checks the count before it reads any
 * entry.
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

/**
 * Opens the trophy sign editor with the panel's pages and display mode.
 */
public record OpenTrophySignEditorPayload(BlockPos pos, List<Identifier> pages, String display)
        implements CustomPacketPayload {

    public static final Type<OpenTrophySignEditorPayload> TYPE = new Type<>(RedStonerMod.id("s2c/open_trophy_sign_editor"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenTrophySignEditorPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> write(buffer, payload), buffer -> read(buffer));

    public OpenTrophySignEditorPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        pages = TrophyPanelRules.sanitizeMetricIds(pages);
        display = TrophyDisplayMode.byKey(display).key();
    }

    private static OpenTrophySignEditorPayload read(RegistryFriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        // A count below zero or above TrophyPanelRules.MAX_PAGES throws IllegalArgumentException,
        // which ends the decode before any list is allocated.
        int count = boundedCount(buffer.readVarInt());
        List<Identifier> pages = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Each page string is at most 256 chars and goes through Identifier.parse, which
            // throws on text that is not a valid identifier.
            pages.add(Identifier.parse(buffer.readUtf(256)));
        }
        return new OpenTrophySignEditorPayload(pos, pages, buffer.readUtf(24));
    }

    private static void write(RegistryFriendlyByteBuf buffer, OpenTrophySignEditorPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeVarInt(payload.pages.size());
        for (Identifier page : payload.pages) {
            buffer.writeUtf(page.toString(), 256);
        }
        buffer.writeUtf(payload.display, 24);
    }

    /** Rejects malformed wire counts before allocating a caller-controlled list size. */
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
