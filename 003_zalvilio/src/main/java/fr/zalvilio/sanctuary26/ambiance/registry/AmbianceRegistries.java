/*
 * Registers the white disc item under the mod's "white_disc" id, bound to a jukebox song key with
 * the same id, and puts it in the vanilla tools and utilities creative tab. The item is registered
 * during static initialization, when the class first loads. initialize() only hooks the tab event.
 */
package fr.zalvilio.sanctuary26.ambiance.registry;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.item.WhiteDiscItem;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;

/** Central registry hub for SANCTUARY 26 Ambiance. */
public final class AmbianceRegistries {
    /**
     * The song key shares the item's id, and jukeboxPlayable links the disc to this song entry.
     */
    public static final ResourceKey<JukeboxSong> WHITE_DISC_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            AmbianceMod.id("white_disc"));
    private static final ResourceKey<Item> WHITE_DISC_KEY = ResourceKey.create(Registries.ITEM,
            AmbianceMod.id("white_disc"));

    /**
     * Points at the vanilla tab through its default-namespace id, not through a mod id.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("tools_and_utilities"));

    /** Marker disc whose custom name stores a YouTube URL. */
    public static final Item WHITE_DISC = Registry.register(BuiltInRegistries.ITEM, WHITE_DISC_KEY,
            new WhiteDiscItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
                    .jukeboxPlayable(WHITE_DISC_SONG).setId(WHITE_DISC_KEY)));

    private static boolean initialized;

    private AmbianceRegistries() {}

    public static void initialize() {
        // The guard stops a second call from registering another tab listener, which would list
        // the disc twice.
        if (initialized) return;
        initialized = true;
        CreativeModeTabEvents.modifyOutputEvent(TOOLS_TAB).register(entries -> entries.accept(WHITE_DISC));
        AmbianceMod.LOGGER.debug("[{}] Registry hub initialized with the white disc.", "Ambiance");
    }
}
