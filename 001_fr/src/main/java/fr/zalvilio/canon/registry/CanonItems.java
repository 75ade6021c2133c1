/*
 * Registers the four items when the class loads, each through register, which makes a registry key
 * in the mod namespace, stores that key in the properties, builds the item from them and registers
 * it under the key. The three cameras share CameraItem and stack to one; the film keeps the
 * default stack size. Calling initialize at start-up makes the class load, so registration happens
 * then and not at first use.
 */
package fr.zalvilio.canon.registry;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.item.CameraItem;
import fr.zalvilio.canon.item.FilmItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * The Canon items, in the canon namespace: three cameras (the same camera in three finishes) and
 * the film roll.
 */
public final class CanonItems {
    /**
     * Stacking to one keeps each camera alone in its slot.
     */
    public static final Item CAMERA = register("camera", CameraItem::new, new Item.Properties().stacksTo(1));
    public static final Item CAMERA_IRON = register("camera_iron", CameraItem::new, new Item.Properties().stacksTo(1));
    public static final Item CAMERA_COPPER = register("camera_copper", CameraItem::new, new Item.Properties().stacksTo(1));
    public static final Item FILM = register("film", FilmItem::new, new Item.Properties());

    private CanonItems() {
    }

    /** Loading the class registers the items. */
    public static void initialize() {
        CanonMod.LOGGER.debug("Canon items registered.");
    }

    private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        // The key is stored in the properties before the factory runs, because the item reads its
        // id from its properties when it is built.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, CanonMod.id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
