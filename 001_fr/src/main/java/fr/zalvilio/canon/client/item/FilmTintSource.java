package fr.zalvilio.canon.client.item;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.item.FilmItem;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Tints a film roll in its style's colour. Registered as the item tint type canon:film, which the
 * film's item model names.
 */
public record FilmTintSource() implements ItemTintSource {
    public static final MapCodec<FilmTintSource> MAP_CODEC = MapCodec.unit(new FilmTintSource());

    public static void register() {
        ItemTintSources.ID_MAPPER.put(CanonMod.id("film"), MAP_CODEC);
    }

    @Override
    public int calculate(ItemStack stack, ClientLevel level, LivingEntity entity) {
        return FilmItem.style(stack).tint();
    }

    @Override
    public MapCodec<FilmTintSource> type() {
        return MAP_CODEC;
    }
}
