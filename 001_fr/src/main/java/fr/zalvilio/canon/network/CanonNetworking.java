package fr.zalvilio.canon.network;

import fr.zalvilio.canon.item.CameraItem;
import fr.zalvilio.canon.item.FilmItem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * The photo channel: the client sends the colours it captured, the server develops them into a
 * locked map, the photo, and uses up one film roll.
 */
public final class CanonNetworking {
    private static boolean initialized;

    private CanonNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        PayloadTypeRegistry.serverboundPlay().register(CapturePhotoPayload.ID, CapturePhotoPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(CapturePhotoPayload.ID,
                (payload, context) -> context.server().execute(() -> developPhoto(context.player(), payload.colors())));
    }

    /**
     * Needs a camera in either hand and a film roll (the one FilmItem.findFilm picks, as the
     * client did); otherwise nothing is made. The photo goes to the inventory, or drops at the
     * player's feet when it is full. Players with infinite materials keep their film.
     */
    public static boolean developPhoto(ServerPlayer player, byte[] colors) {
        if (!(player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof CameraItem)
                && !(player.getItemInHand(InteractionHand.OFF_HAND).getItem() instanceof CameraItem)) {
            return false;
        }
        ItemStack film = FilmItem.findFilm(player);
        if (film.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.canon.camera.no_film"));
            return false;
        }
        ServerLevel level = player.level();
        MapId mapId = level.getFreeMapId();
        MapItemSavedData photo = MapItemSavedData.createFresh(
                player.getX(), player.getZ(), (byte) 0, false, false, level.dimension()).locked();
        System.arraycopy(colors, 0, photo.colors, 0, Math.min(colors.length, photo.colors.length));
        photo.setDirty();
        level.setMapData(mapId, photo);

        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.set(DataComponents.MAP_ID, mapId);
        if (!player.hasInfiniteMaterials()) {
            film.shrink(1);
        }
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        return true;
    }
}
