/*
 * Registers the mod's weapon items as soon as the class loads. Each constant goes through
 * register(), which binds an item key to fresh properties and lets the factory set durability and
 * an enchantability of 14. WEAPONS holds every weapon in a fixed order that the creative tab
 * reuses. MIGRATED_WEAPONS is a subset of it, and initialize() logs counts from the two lists.
 */
package fr.zalvilio.sanctuary26.ouch.registry;

import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.ouch.item.AspirateurItem;
import fr.zalvilio.sanctuary26.ouch.item.BetaBowItem;
import fr.zalvilio.sanctuary26.ouch.item.CreeperlockItem;
import fr.zalvilio.sanctuary26.ouch.item.ExpulseurItem;
import fr.zalvilio.sanctuary26.ouch.item.MiningRifleItem;
import fr.zalvilio.sanctuary26.ouch.item.MitrailletteItem;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class OuchItems {
    public static final Item CREEPERLOCK = register(
            "creeperlock",
            properties -> new CreeperlockItem(properties.durability(160).enchantable(14))
    );
    public static final Item MITRAILLETTE = register(
            "mitraillette",
            properties -> new MitrailletteItem(properties.durability(768).enchantable(14))
    );
    public static final Item EXPULSEUR = register(
            "expulseur",
            properties -> new ExpulseurItem(properties.durability(384).enchantable(14))
    );
    public static final Item ASPIRATEUR = register(
            "aspirateur",
            properties -> new AspirateurItem(properties.durability(512).enchantable(14))
    );
    public static final Item MINING_RIFLE = register(
            "mining_rifle",
            properties -> new MiningRifleItem(properties.durability(640).enchantable(14))
    );
    public static final Item BETA_BOW = register(
            "beta_bow",
            properties -> new BetaBowItem(properties.durability(384).enchantable(14))
    );
    /**
     * These are the first four entries of WEAPONS. initialize() counts the rest, MINING_RIFLE and
     * BETA_BOW, as WEAPONS.size() minus this size, which gives 6 − 4 = 2.
     */
    public static final List<Item> MIGRATED_WEAPONS = List.of(
            CREEPERLOCK,
            MITRAILLETTE,
            EXPULSEUR,
            ASPIRATEUR
    );
    public static final List<Item> WEAPONS = List.of(
            CREEPERLOCK,
            MITRAILLETTE,
            EXPULSEUR,
            ASPIRATEUR,
            MINING_RIFLE,
            BETA_BOW
    );

    private OuchItems() {}

    public static void initialize() {
        OuchMod.LOGGER.debug(
                "[{}] Registered {} migrated weapons and {} native weapon.",
                "Ouch",
                MIGRATED_WEAPONS.size(),
                WEAPONS.size() - MIGRATED_WEAPONS.size()
        );
    }

    /**
     * The properties are tied to the item's key before the factory runs. The item is therefore
     * built already knowing its id and is then registered under that same key.
     */
    private static Item register(String path, Function<Item.Properties, Item> factory) {
        Identifier id = OuchMod.id(path);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Item.Properties properties = new Item.Properties().setId(key);
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties));
    }
}
