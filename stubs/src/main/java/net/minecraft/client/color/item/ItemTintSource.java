// Stand-in for Minecraft 26.1.2's ItemTintSource: a colour that an item model layer is tinted with.
package net.minecraft.client.color.item;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ItemTintSource {
    /** The ARGB tint for this stack (level and entity may be null). */
    int calculate(ItemStack stack, ClientLevel level, LivingEntity entity);

    MapCodec<? extends ItemTintSource> type();
}
