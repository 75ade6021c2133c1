package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public interface ShopCatalogProvider {
	/** Number of offers shown in each flash rotation. */
	int dailyOfferCount();

	List<ShopOffer> allOffers();

	/**
	 * By default every offer counts as available on every server.
	 */
	default boolean isAvailable(final MinecraftServer server, final String itemId) { return true; }
}
