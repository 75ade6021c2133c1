/*
 * Sends recipe book entries and a page count to the client, with a limit of 64 on both. Built in
 * code, the compact constructor clamps the page count and cuts the list to its first 64 entries.
 * When decoding, readTotal and readEntries instead throw IllegalArgumentException on any count out
 * of range, which aborts reading the packet. Each Entry copies its ingredient list, so a decoded
 * or built payload holds no list that a caller can still change.
 */
package fr.zalvilio.sanctuary26.itsalive.network;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CulinaryRecipeBookPayload(int totalPages, List<Entry> entries)
        implements CustomPacketPayload {
    public static final Type<CulinaryRecipeBookPayload> ID =
            new Type<>(ItsAliveMod.id("s2c/culinary_recipe_book"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CulinaryRecipeBookPayload> CODEC =
            CustomPacketPayload.codec(CulinaryRecipeBookPayload::write, CulinaryRecipeBookPayload::new);

    public CulinaryRecipeBookPayload {
        // For example, 100 becomes 64 and -2 becomes 0.
        totalPages = Math.max(0, Math.min(64, totalPages));
        // Entries past the first 64 are dropped without error, in stream order; a null list, or a
        // null element inside it, throws NullPointerException.
        entries = List.copyOf(entries.stream()
                .limit(64L)
                .toList());
    }

    private CulinaryRecipeBookPayload(RegistryFriendlyByteBuf buffer) {
        // Java evaluates arguments from left to right, so readTotal takes the first VarInt before
        // readEntries reads the rest, matching the order in write.
        this(readTotal(buffer), readEntries(buffer));
    }

    /**
     * The string caps 128 and 32 must match the readUtf caps in readEntries. The reader accepts
     * only 1 to 9 ingredients per entry, so entries sent must stay within that range to decode.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(totalPages);
        buffer.writeVarInt(entries.size());
        for (Entry entry : entries) {
            buffer.writeVarInt(entry.page());
            buffer.writeUtf(entry.recipeId(), 128);
            buffer.writeUtf(entry.appliance(), 32);
            buffer.writeVarInt(entry.ingredientItemIds().size());
            for (String ingredient : entry.ingredientItemIds()) {
                buffer.writeUtf(ingredient, 128);
            }
            buffer.writeUtf(entry.resultItemId(), 128);
            buffer.writeVarInt(entry.resultCount());
            buffer.writeVarInt(entry.processingTicks());
        }
    }

    private static int readTotal(RegistryFriendlyByteBuf buffer) {
        int total = buffer.readVarInt();
        // An out-of-range total is rejected rather than clamped, unlike in the compact
        // constructor.
        if (total < 0 || total > 64) {
            throw new IllegalArgumentException("Invalid culinary page count " + total);
        }
        return total;
    }

    private static List<Entry> readEntries(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        if (count < 0 || count > 64) {
            throw new IllegalArgumentException("Invalid culinary entry count " + count);
        }
        List<Entry> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            int page = buffer.readVarInt();
            String recipeId = buffer.readUtf(128);
            String appliance = buffer.readUtf(32);
            int ingredientCount = buffer.readVarInt();
            // An entry with no ingredients, or with more than nine, aborts decoding of the whole
            // payload.
            if (ingredientCount < 1 || ingredientCount > 9) {
                throw new IllegalArgumentException("Invalid culinary ingredient count " + ingredientCount);
            }
            List<String> ingredients = new ArrayList<>(ingredientCount);
            for (int ingredient = 0; ingredient < ingredientCount; ingredient++) {
                ingredients.add(buffer.readUtf(128));
            }
            // The result id, count and ticks are read inline, in argument order, after the
            // ingredient strings, which is the order write puts them in.
            entries.add(new Entry(
                    page,
                    recipeId,
                    appliance,
                    ingredients,
                    buffer.readUtf(128),
                    buffer.readVarInt(),
                    buffer.readVarInt()
            ));
        }
        // Since count is at most 64 here, the compact constructor's limit drops nothing from a
        // decoded list.
        return List.copyOf(entries);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public record Entry(
            int page,
            String recipeId,
            String appliance,
            List<String> ingredientItemIds,
            String resultItemId,
            int resultCount,
            int processingTicks
    ) {
        public Entry {
            // Copying makes the ingredient list immutable; a null list or a null ingredient throws
            // NullPointerException.
            ingredientItemIds = List.copyOf(ingredientItemIds);
        }
    }
}
