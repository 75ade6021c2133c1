/*
 * Keeps per-player Canaplia discoveries in CanapliaKnowledgeData on the server and turns them into
 * codex screens sent to the client. discover records a variant, reports it to the progression
 * service and shows an overlay message; learnRandomUnknown picks a random unlearned variant and
 * feeds it to discover. A codex item can be inscribed with a player's id so that opening it shows
 * that player's discoveries as a shared layer beside the reader's own. open encodes all of this as
 * int bitmasks indexed by variant ordinal.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.network.CanapliaCodexPayload;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveDataComponents;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server-authoritative player discoveries and explicitly inscribed codices. */
public final class CanapliaKnowledge {
    private CanapliaKnowledge() {
    }

    /**
     * Progression and the message follow only when the data store accepts the key as new; a false
     * return there ends the call with no further effect.
     */
    public static boolean discover(ServerPlayer player, CanapliaVariantKey variant, String reason) {
        CanapliaKnowledgeData data = CanapliaKnowledgeData.get(player.level().getServer());
        if (!data.discover(player.getUUID(), variant.key())) {
            return false;
        }
        SanctuaryProgressionService.recordExternal(player,
                CanapliaLegacyCatalog.id("discover/" + variant.key()), 1, "canaplia");
        player.sendOverlayMessage(Component.translatable("message.canaplia.discovered",
                Component.translatable("variant.canaplia." + variant.key())));
        return true;
    }

    public static void open(ServerPlayer player) {
        open(player, player.getUUID(), Set.of());
    }

    /**
     * An uninscribed book opens like a plain codex; otherwise the inscriber's discoveries become
     * the shared layer while the reader's own remain the personal layer.
     */
    public static void open(ServerPlayer player, ItemStack book) {
        CanapliaCodexInscription inscription = book.get(ItsAliveDataComponents.CANAPLIA_CODEX);
        if (inscription == null) {
            open(player);
            return;
        }
        CanapliaKnowledgeData data = CanapliaKnowledgeData.get(player.level().getServer());
        open(player, player.getUUID(), data.personal(inscription.ownerId()));
    }

    public static boolean learnRandomUnknown(ServerPlayer player) {
        CanapliaKnowledgeData data = CanapliaKnowledgeData.get(player.level().getServer());
        // If only TENDER and GOLD are unknown, each has a one-in-two chance of being picked below.
        List<CanapliaVariantKey> unknown = unknownVariants(data.personal(player.getUUID()));
        if (unknown.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.canaplia.codex_page.complete"));
            return false;
        }
        CanapliaVariantKey selected = unknown.get(player.getRandom().nextInt(unknown.size()));
        return discover(player, selected, "codex_page");
    }

    public static void inscribe(ItemStack stack, ServerPlayer player) {
        if (!stack.is(CanapliaContent.CODEX)) {
            return;
        }
        // Replaces any earlier inscription with the current player's id and profile name.
        stack.set(ItsAliveDataComponents.CANAPLIA_CODEX,
                CanapliaCodexInscription.of(player.getUUID(), player.getGameProfile().name()));
    }

    public static void forgetInscription(ItemStack stack) {
        if (stack.is(CanapliaContent.CODEX)) {
            stack.remove(ItsAliveDataComponents.CANAPLIA_CODEX);
        }
    }

    /**
     * Keeps enum declaration order, which the random index in learnRandomUnknown draws from.
     */
    static List<CanapliaVariantKey> unknownVariants(Set<String> learned) {
        return Arrays.stream(CanapliaVariantKey.values())
                .filter(variant -> !learned.contains(variant.key()))
                .toList();
    }

    private static void open(ServerPlayer player, UUID personalOwner, Set<String> shared) {
        // Nothing is sent when the client cannot receive the codex payload.
        if (!ServerPlayNetworking.canSend(player, CanapliaCodexPayload.ID)) {
            return;
        }
        CanapliaKnowledgeData data = CanapliaKnowledgeData.get(player.level().getServer());
        Set<String> personal = data.personal(personalOwner);
        int personalMask = mask(personal);
        int sharedMask = mask(shared);
        int originHints = 0;
        int conditionHints = 0;
        // A variant gets an origin hint if the player knows it or any variant sharing its origin,
        // and a condition hint if it has parents and all of them are personally known; knowing
        // ASHEN and TENDER sets BLUISH's condition bit.
        for (CanapliaVariantKey variant : CanapliaVariantKey.values()) {
            CanapliaOrigin origin = CanapliaVariants.definition(variant).origin();
            boolean knowsFamily = personal.stream()
                    .map(CanapliaVariantKey::byKey)
                    .flatMap(Optional::stream)
                    .anyMatch(known -> CanapliaVariants.definition(known).origin() == origin);
            if (knowsFamily || personal.contains(variant.key())) {
                // Bits are 1 << ordinal in an int, so this encoding holds at most 32 variants.
                originHints |= 1 << variant.ordinal();
            }
            Set<CanapliaVariantKey> parents = CanapliaHarvestRules.parentsFor(variant);
            if (!parents.isEmpty() && parents.stream().allMatch(parent -> personal.contains(parent.key()))) {
                conditionHints |= 1 << variant.ordinal();
            }
        }
        ServerPlayNetworking.send(player, new CanapliaCodexPayload(1,
                personalMask, sharedMask, originHints, conditionHints));
    }

    /**
     * Keys that match no variant set no bit.
     */
    private static int mask(Set<String> keys) {
        int mask = 0;
        for (CanapliaVariantKey variant : CanapliaVariantKey.values()) {
            if (keys.contains(variant.key())) {
                mask |= 1 << variant.ordinal();
            }
        }
        return mask;
    }
}
