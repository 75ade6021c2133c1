package fr.zalvilio.canon.item;

import fr.zalvilio.canon.component.CanonDataComponents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A film roll: each photo uses one. Its PhotoStyle component decides the look of the photos; a
 * roll without one shoots in colour.
 */
public final class FilmItem extends Item {
    public FilmItem(Properties properties) {
        super(properties);
    }

    public static ItemStack createStack(Item film, PhotoStyle style, int count) {
        ItemStack stack = new ItemStack(film, count);
        stack.set(CanonDataComponents.PHOTO_STYLE, style);
        return stack;
    }

    public static PhotoStyle style(ItemStack film) {
        PhotoStyle style = film.get(CanonDataComponents.PHOTO_STYLE);
        return style == null ? PhotoStyle.COLOR : style;
    }

    /**
     * The roll a camera loads: the off hand first, then the inventory from its first slot. The
     * client reads its style and the server uses up the same roll. Empty when the player has none.
     */
    public static ItemStack findFilm(Player player) {
        ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
        if (offhand.getItem() instanceof FilmItem) {
            return offhand;
        }
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.getItem() instanceof FilmItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
