package fr.zalvilio.sanctuary26.sanctuary.shop;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One catalogue entry: count items of itemId, sold for rubies or unlocked for sapphires. */
public record ShopOffer(String itemId, int count, int rubyPrice, int sapphireCost) {
	/** The registered item, or null when the id is malformed or unknown. */
	public Item item() {
		final Identifier id = itemId == null ? null : Identifier.tryParse(itemId);
		return id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
	}

	/** A fresh stack of the offer, or the empty stack for an unknown item. */
	public ItemStack stack() {
		final Item item = item();
		return item == null ? ItemStack.EMPTY : new ItemStack(item, count);
	}
}
