package fr.zalvilio.canon.item;

import fr.zalvilio.canon.client.CanonClientBridge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A camera. Using it with a film roll asks the client to take the photo in the viewfinder, in the
 * roll's style; the server makes the photo when the captured colours arrive. Without film the
 * player is told so.
 */
public final class CameraItem extends Item {
    public CameraItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack film = FilmItem.findFilm(player);
        if (film.isEmpty()) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("message.canon.camera.no_film"));
            }
            return InteractionResult.FAIL;
        }
        if (level.isClientSide()) {
            CanonClientBridge.requestCapture(player.getItemInHand(hand), FilmItem.style(film));
        }
        return InteractionResult.SUCCESS;
    }
}
