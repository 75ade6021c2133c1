/*
 * Immutable record naming the owner of an inscribed Codex, with a map-based Codec for saved data
 * and a StreamCodec for network sync. Both codecs build instances through the canonical
 * constructor, so decoded values and values built directly pass the same checks: a null owner id
 * is refused and the name is cleaned.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record CanapliaCodexInscription(UUID ownerId, String ownerName) {
    private static final int MAX_NAME_LENGTH = 32;

    public static final Codec<CanapliaCodexInscription> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner_id")
                .forGetter(CanapliaCodexInscription::ownerId),
            Codec.STRING.fieldOf("owner_name")
                .forGetter(CanapliaCodexInscription::ownerName)
        ).apply(instance, CanapliaCodexInscription::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CanapliaCodexInscription>
        STREAM_CODEC = StreamCodec.composite(
        UUIDUtil.STREAM_CODEC,
        CanapliaCodexInscription::ownerId,
        ByteBufCodecs.STRING_UTF8,
        CanapliaCodexInscription::ownerName,
        CanapliaCodexInscription::new
    );

    /**
     * A missing id raises IllegalArgumentException. The name parameter is rewritten before the
     * fields are assigned.
     */
    public CanapliaCodexInscription {
        if (ownerId == null) {
            throw new IllegalArgumentException("Forbidden Book owner is required");
        }
        ownerName = sanitizeName(ownerName);
    }

    public static CanapliaCodexInscription of(UUID ownerId, String ownerName) {
        return new CanapliaCodexInscription(ownerId, ownerName);
    }

    /**
     * Examples: null becomes "?". "  Ab\tc " loses the tab and the outer spaces to give "Abc". A
     * 40-character name keeps its first 32 characters. Trimming happens before the cut, so a cut
     * name can end in a space. An empty result becomes "?".
     */
    private static String sanitizeName(String ownerName) {
        String cleaned = ownerName == null
            ? ""
            : ownerName.replaceAll("\\p{Cntrl}", "").trim();
        if (cleaned.length() > MAX_NAME_LENGTH) {
            cleaned = cleaned.substring(0, MAX_NAME_LENGTH);
        }
        return cleaned.isEmpty() ? "?" : cleaned;
    }
}
