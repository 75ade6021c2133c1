/*
 * Registers the mod's creative tab as soon as the class loads. The tab shows every entry of
 * OuchItems.WEAPONS in list order, followed by the ouch-id weather TNT item. initialize() only
 * logs, but calling it forces the class to load, which is what creates the tab.
 */
package fr.zalvilio.sanctuary26.ouch.registry;

import fr.zalvilio.sanctuary26.ouch.OuchMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class OuchCreativeTab {
    private static final ResourceKey<CreativeModeTab> KEY =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, OuchMod.id("arsenal"));
    /**
     * The tab sits in the top row at column 4 and uses the Creeperlock as its icon.
     */
    public static final CreativeModeTab TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            KEY,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 4)
                    .title(Component.translatable("itemGroup.ouch.arsenal"))
                    .icon(() -> new ItemStack(OuchItems.CREEPERLOCK))
                    .displayItems((parameters, output) -> {
                        // Only OuchWeatherTnt.ITEM is listed here, not its redstoner or standalone
                        // alias items.
                        OuchItems.WEAPONS.forEach(output::accept);
                        output.accept(OuchWeatherTnt.ITEM);
                    })
                    .build()
    );

    private OuchCreativeTab() {}

    public static void initialize() {
        OuchMod.LOGGER.debug("[{}] Arsenal creative tab registered.", "Ouch");
    }
}
