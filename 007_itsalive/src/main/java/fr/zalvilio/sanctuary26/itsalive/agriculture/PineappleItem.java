/*
 * Eating a pineapple also hands back a crown item from the supplier, on the server and only for
 * players not in creative mode.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PineappleItem extends Item {

    private final Supplier<Item> crown;

    public PineappleItem(Properties properties, Supplier<Item> crown) {
        super(properties);
        this.crown = crown;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
        ItemStack result = super.finishUsingItem(stack, level, consumer);
        if (!level.isClientSide() && consumer instanceof Player player && !player.getAbilities().instabuild) {
            // placeItemBackInInventory adds the crown to the inventory and drops it when there is
            // no room.
            player.getInventory().placeItemBackInInventory(new ItemStack(crown.get()));
        }
        return result;
    }
}
