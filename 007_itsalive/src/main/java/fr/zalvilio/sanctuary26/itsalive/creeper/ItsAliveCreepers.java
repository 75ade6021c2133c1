/*
 * Gives Creepers a variant, and provides static helpers that other code uses to read it.
 * initialize registers a listener on server entity load. Each Creeper loaded that has no variant
 * yet gets a random appearance and temperament. Happy ones also get a random flower from the list
 * whose item is registered. The remaining helpers cast a Creeper to its variant data to read
 * temperament, food, flower item and a text summary.
 */
package fr.zalvilio.sanctuary26.itsalive.creeper;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ItsAliveCreepers {
    /**
     * Item tag read by isFood; its contents come from data, not code.
     */
    public static final TagKey<Item> HAPPY_CREEPER_FOOD = TagKey.create(
            Registries.ITEM,
            ItsAliveMod.id("happy_creeper_food")
    );

    /**
     * Includes ids from another mod's namespace; randomFlower skips any id not present in the item
     * registry.
     */
    private static final List<Identifier> FLOWER_IDS = List.of(
            Identifier.withDefaultNamespace("dandelion"),
            Identifier.withDefaultNamespace("poppy"),
            Identifier.withDefaultNamespace("blue_orchid"),
            Identifier.withDefaultNamespace("allium"),
            Identifier.withDefaultNamespace("azure_bluet"),
            Identifier.withDefaultNamespace("red_tulip"),
            Identifier.withDefaultNamespace("orange_tulip"),
            Identifier.withDefaultNamespace("white_tulip"),
            Identifier.withDefaultNamespace("pink_tulip"),
            Identifier.withDefaultNamespace("oxeye_daisy"),
            Identifier.withDefaultNamespace("cornflower"),
            Identifier.withDefaultNamespace("lily_of_the_valley"),
            Identifier.withDefaultNamespace("torchflower"),
            Identifier.fromNamespaceAndPath("anotherworld", "lavender"),
            Identifier.fromNamespaceAndPath("anotherworld", "pale_lavender"),
            Identifier.fromNamespaceAndPath("anotherworld", "pink_lavender"),
            Identifier.fromNamespaceAndPath("anotherworld", "blue_lavender"),
            Identifier.fromNamespaceAndPath("anotherworld", "dusk_lavender")
    );

    private static boolean initialized;

    private ItsAliveCreepers() {
    }

    public static void initialize() {
        // The flag keeps repeated calls from registering the load listener more than once.
        if (initialized) {
            return;
        }

        initialized = true;
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> initializeIfRequired(entity));
        ItsAliveMod.LOGGER.info(
                "[{}] Vanilla Creeper variants enabled: {} appearances, {} temperaments.",
                "It's Alive !",
                CreeperAppearance.values().length,
                CreeperTemperament.values().length
        );
    }

    public static void initializeIfRequired(Entity entity) {
        // Runs on every entity load, so already-rolled Creepers return early and keep their
        // variant across reloads.
        if (!(entity instanceof Creeper creeper) || !(creeper instanceof ItsAliveCreeper data) || data.itsalive$isVariantInitialized()) {
            return;
        }

        // Appearance is drawn before temperament from the same random source.
        CreeperAppearance appearance = CreeperAppearance.randomNatural(creeper.getRandom());
        CreeperTemperament temperament = CreeperTemperament.randomNatural(creeper.getRandom());
        setVariant(creeper, appearance, temperament);

        if (temperament == CreeperTemperament.HAPPY) {
            data.itsalive$setFlower(randomFlower(creeper));
        }
    }

    public static void setVariant(Creeper creeper, CreeperAppearance appearance, CreeperTemperament temperament) {
        ItsAliveCreeper data = data(creeper);
        data.itsalive$setAppearance(appearance);
        data.itsalive$setTemperament(temperament);
        // Marking the variant initialized here means commands that call setVariant directly also
        // stop later loads from re-rolling it.
        data.itsalive$setVariantInitialized(true);

        // An existing flower is kept when the Creeper is happy, so switching to happy again does
        // not change it.
        if (temperament == CreeperTemperament.HAPPY && data.itsalive$getFlower().isEmpty()) {
            data.itsalive$setFlower(randomFlower(creeper));
        }

        // Dangerous Creepers never keep a flower.
        if (temperament == CreeperTemperament.DANGEROUS) {
            data.itsalive$clearFlower();
        }
    }

    public static boolean isHappy(Creeper creeper) {
        return data(creeper).itsalive$getTemperament() == CreeperTemperament.HAPPY;
    }

    public static boolean isFood(ItemStack stack) {
        return stack.is(HAPPY_CREEPER_FOOD);
    }

    public static Item flowerItem(Creeper creeper) {
        // Falls back to a dandelion when no flower is stored or its id is not a registered item.
        return data(creeper).itsalive$getFlower()
                .flatMap(BuiltInRegistries.ITEM::getOptional)
                .orElse(Items.DANDELION);
    }

    public static String describe(Creeper creeper) {
        ItsAliveCreeper data = data(creeper);
        // Produces text such as "pig/happy/charged".
        String charge = creeper.isPowered() ? "charged" : "normal";
        return data.itsalive$getAppearance().serializedName()
                + "/"
                + data.itsalive$getTemperament().serializedName()
                + "/"
                + charge;
    }

    public static ItsAliveCreeper data(Creeper creeper) {
        // Unchecked cast; a Creeper that does not implement ItsAliveCreeper throws
        // ClassCastException here.
        return (ItsAliveCreeper) creeper;
    }

    private static Identifier randomFlower(Creeper creeper) {
        // The list is rebuilt on each call, so it reflects whatever items are registered at that
        // moment.
        List<Identifier> available = new ArrayList<>();
        for (Identifier id : FLOWER_IDS) {
            if (BuiltInRegistries.ITEM.getOptional(id).isPresent()) {
                available.add(id);
            }
        }

        return available.get(creeper.getRandom().nextInt(available.size()));
    }
}
