/*
 * Supplies the Sanctuary shop with its offer list and registers itself, through initialize, as a
 * single provider instance. Offers come from walking the item registry and keeping each item that
 * is not air, is not excluded by OnlyFunItemPolicy and is enabled in the CSV catalogue, which is
 * loaded once when the class initialises. The type declared in each CSV row must match the
 * registry item. isAvailable adds the policy check and OnlyFunBossShopGate for each server, and
 * the vanilla helper lists filter and reorder the generated list.
 */
package fr.zalvilio.sanctuary26.onlyfun.shop;

import fr.zalvilio.sanctuary26.onlyfun.policy.OnlyFunItemPolicy;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopCatalogProvider;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOfferCatalog;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

public final class OnlyFunShopCatalog implements ShopCatalogProvider {
    public static final int DAILY_OFFER_COUNT = 9;

    private static final OnlyFunShopCatalog INSTANCE = new OnlyFunShopCatalog();
    /**
     * Loaded during class initialisation, so a missing, empty or malformed CSV makes the first use
     * of this class fail rather than yield an empty shop.
     */
    private static final Map<String, ShopCatalogCsv.Entry> CONFIGURED = ShopCatalogCsv.load();
    /**
     * Orders by lowest ruby price, then sapphire cost, then id; with two offers at 5 rubies
     * costing 2 and 1 sapphires, the 1-sapphire offer sorts first.
     */
    private static final Comparator<ShopOffer> PRICE_ORDER = Comparator
            .comparingInt(ShopOffer::rubyPrice)
            .thenComparingInt(ShopOffer::sapphireCost)
            .thenComparing(ShopOffer::itemId);

    private OnlyFunShopCatalog() {
    }

    public static void initialize() {
        ShopOfferCatalog.registerProvider(INSTANCE);
    }

    @Override
    public int dailyOfferCount() {
        return DAILY_OFFER_COUNT;
    }

    @Override
    public List<ShopOffer> allOffers() {
        return generateOffers();
    }

    @Override
    public boolean isAvailable(MinecraftServer server, String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        return id != null
                && !OnlyFunItemPolicy.excludedFromShop(id)
                && OnlyFunBossShopGate.isAvailable(server, itemId);
    }

    public static List<ShopOffer> generateOffers() {
        Map<String, ShopOffer> offers = new LinkedHashMap<>();
        // Because the loop walks the registry, CSV rows that name items not in the registry are
        // skipped without error.
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!eligible(item, id)) {
                continue;
            }
            ShopCatalogCsv.Entry configured = CONFIGURED.get(id.toString());
            if (configured == null || !configured.enabled()) {
                continue;
            }
            // Throws when, for example, a row typed BLOCK names a spawn egg, which stops offer
            // generation entirely.
            configured.requireCompatibleType(item);
            ShopOffer offer = configured.offer();
            if (offers.putIfAbsent(offer.itemId(), offer) != null) {
                throw new IllegalStateException("Duplicate Shop offer: " + offer.itemId());
            }
        }
        // Sorting by id gives callers a stable order whatever the registry order is.
        return offers.values().stream().sorted(Comparator.comparing(ShopOffer::itemId)).toList();
    }

    public static List<ShopOffer> vanillaSpawnEggOffersByPrice() {
        return generateOffers().stream()
                .filter(offer -> {
                    Identifier id = Identifier.tryParse(offer.itemId());
                    return id != null && id.getNamespace().equals("minecraft")
                            && offer.item() instanceof SpawnEggItem;
                })
                .sorted(PRICE_ORDER)
                .toList();
    }

    /**
     * Unlike the spawn egg list, this keeps the id order produced by generateOffers.
     */
    public static List<ShopOffer> vanillaBlockOffers() {
        return generateOffers().stream()
                .filter(offer -> {
                    Identifier id = Identifier.tryParse(offer.itemId());
                    return id != null && id.getNamespace().equals("minecraft")
                            && offer.item() instanceof BlockItem;
                })
                .toList();
    }

    /**
     * Air and null ids are rejected before the map lookup, so id.toString() is never called on
     * null.
     */
    static boolean eligible(Item item, Identifier id) {
        if (item == Items.AIR || id == null || OnlyFunItemPolicy.excludedFromShop(id)) {
            return false;
        }
        ShopCatalogCsv.Entry configured = CONFIGURED.get(id.toString());
        return configured != null && configured.enabled();
    }

    static int configuredOfferCount() {
        return CONFIGURED.size();
    }

    static long enabledOfferCount() {
        return CONFIGURED.values().stream().filter(ShopCatalogCsv.Entry::enabled).count();
    }

    static ShopOffer configuredOffer(String itemId) {
        ShopCatalogCsv.Entry entry = CONFIGURED.get(itemId);
        return entry == null ? null : entry.offer();
    }

    static boolean configuredEnabled(String itemId) {
        ShopCatalogCsv.Entry entry = CONFIGURED.get(itemId);
        return entry != null && entry.enabled();
    }

}
