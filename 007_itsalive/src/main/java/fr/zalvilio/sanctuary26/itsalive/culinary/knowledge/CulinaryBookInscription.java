/*
 * Records which player owns a culinary recipe book, so the book can be saved and sent to clients.
 * Both codecs decode through the canonical constructor, so values read from disk or the network
 * get the same owner check and name cleaning as values built in code.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.knowledge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record CulinaryBookInscription(UUID ownerId, String ownerName) {
    private static final int MAX_NAME_LENGTH = 32;

    public static final Codec<CulinaryBookInscription> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner_id").forGetter(CulinaryBookInscription::ownerId),
            Codec.STRING.fieldOf("owner_name").forGetter(CulinaryBookInscription::ownerName)
    ).apply(instance, CulinaryBookInscription::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CulinaryBookInscription> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CulinaryBookInscription::ownerId,
            ByteBufCodecs.STRING_UTF8, CulinaryBookInscription::ownerName,
            CulinaryBookInscription::new
    );

    /**
     * A null owner id throws IllegalArgumentException, so a decoded value with no id fails instead
     * of producing a book with no owner. A bad name is never rejected; it is only replaced.
     */
    public CulinaryBookInscription {
        if (ownerId == null) {
            throw new IllegalArgumentException("Culinary book owner is required");
        }
        ownerName = sanitizeName(ownerName);
    }

    public static CulinaryBookInscription of(final UUID ownerId, final String ownerName) {
        return new CulinaryBookInscription(ownerId, ownerName);
    }

    /**
     * Removes control characters, trims the result, then cuts it to MAX_NAME_LENGTH. For example,
     * null or "  \t " becomes "?", and a 40-character name keeps its first 32 characters.
     */
    private static String sanitizeName(final String ownerName) {
        String cleaned = ownerName == null ? "" : ownerName.replaceAll("\\p{Cntrl}", "").trim();
        if (cleaned.length() > MAX_NAME_LENGTH) {
            cleaned = cleaned.substring(0, MAX_NAME_LENGTH);
        }
        return cleaned.isEmpty() ? "?" : cleaned;
    }
}
