/*
 * Registers the mod's agriculture creative tab at class initialization, with a translated title, a
 * strawberry icon and a contents list that is built when the tab's items are displayed. The
 * contents are gathered from ItsAliveItems, ItsAliveFoodProcessing and CanapliaContent, so those
 * collections must be filled by then. register() only logs; calling it initializes the class,
 * which performs the registration.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;

import java.util.LinkedHashSet;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItsAliveCreativeTab {

    private static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            ItsAliveMod.id("agriculture")
    );

    public static final CreativeModeTab TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            KEY,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 3)
                    .title(Component.translatable("itemGroup.itsalive.agriculture"))
                    .icon(() -> new ItemStack(ItsAliveItems.STRAWBERRY))
                    .displayItems((parameters, output) -> {
                        // A LinkedHashSet keeps each item's first position and drops repeats, so
                        // an item present in both PLANTING_ITEMS and PRODUCE_ITEMS is listed once,
                        // where the planting list placed it.
                        LinkedHashSet<Item> items = new LinkedHashSet<>();
                        items.addAll(ItsAliveItems.PLANTING_ITEMS);
                        items.add(ItsAliveItems.OLIVE_LEAVES);
                        items.add(ItsAliveItems.LEMON_LEAVES);
                        items.addAll(ItsAliveItems.PRODUCE_ITEMS);
                        items.addAll(ItsAliveFoodProcessing.creativeItems());
                        items.addAll(CanapliaContent.creativeItems());
                        items.forEach(output::accept);
                    })
                    .build()
    );

    private ItsAliveCreativeTab() {
    }

    public static void register() {
        ItsAliveMod.LOGGER.debug("[{}] Agriculture creative tab registered.", "It's Alive !");
    }
}
