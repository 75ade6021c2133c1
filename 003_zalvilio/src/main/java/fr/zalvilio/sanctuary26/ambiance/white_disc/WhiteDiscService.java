package fr.zalvilio.sanctuary26.ambiance.white_disc;

import fr.zalvilio.sanctuary26.ambiance.network.WhiteDiscPlaybackPayload;
import fr.zalvilio.sanctuary26.ambiance.registry.AmbianceRegistries;

import java.util.LinkedHashSet;
import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

/** Handles inserting white discs into jukeboxes and notifying nearby clients. */
public final class WhiteDiscService {
    private static boolean initialized;

    private WhiteDiscService() {
    }

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (player.isSpectator()) return InteractionResult.PASS;
            var position = hit.getBlockPos();
            var blockEntity = level.getBlockEntity(position);
            // Only an empty jukebox is handled here; any other block, or a jukebox that already
            // has a record, falls through to normal handling.
            if (!(blockEntity instanceof JukeboxBlockEntity jukebox) || jukebox.getBlockState().getValue(JukeboxBlock.HAS_RECORD)) {
                return InteractionResult.PASS;
            }
            var stack = player.getItemInHand(hand);
            if (!stack.is(AmbianceRegistries.WHITE_DISC)) return InteractionResult.PASS;
            var videoId = videoId(stack);
            // A disc without a valid URL is refused on both sides, so it is never inserted. The side
            // that refuses it first shows the overlay message: a client's refusal sends nothing to the
            // server, so the player sees it once.
            if (videoId.isEmpty()) {
                player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.invalid_url"));
                return InteractionResult.FAIL;
            }
            // The server performs the insertion; the client only reports success.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            // Playback is broadcast only when this insertion consumed the action, so a refused
            // insertion sends nothing.
            var result = JukeboxPlayable.tryInsertIntoJukebox(level, position, stack, player);
            if (result.consumesAction() && level instanceof ServerLevel serverLevel) {
                broadcast(serverLevel, position, videoId.get(), player instanceof ServerPlayer serverPlayer ? serverPlayer : null);
            }
            return result;
        });
    }

    /** Extracts the YouTube video ID from the stack's custom name, if it holds a valid URL. */
    public static Optional<String> videoId(ItemStack stack) {
        // A stack with no custom name has no video ID.
        var name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? Optional.empty() : WhiteDiscUrl.videoId(name.getString());
    }

    private static void broadcast(
            ServerLevel level, BlockPos position, String videoId, ServerPlayer inserter) {
        var payload = new WhiteDiscPlaybackPayload(position, videoId);
        // The set removes duplicates, so an inserter who is already tracking the position gets one
        // payload. Adding the inserter covers the case where they are not in the tracking list.
        var receivers = new LinkedHashSet<ServerPlayer>(PlayerLookup.tracking(level, position));
        if (inserter != null) receivers.add(inserter);
        for (var receiver : receivers) {
            // Players whose client cannot receive this payload type are skipped.
            if (ServerPlayNetworking.canSend(receiver, WhiteDiscPlaybackPayload.ID)) {
                ServerPlayNetworking.send(receiver, payload);
            }
        }
    }
}
