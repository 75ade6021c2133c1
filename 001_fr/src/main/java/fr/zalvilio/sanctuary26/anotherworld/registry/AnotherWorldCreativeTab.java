/*
 * Registers one creative inventory tab when the class loads, with a ruby icon. Its contents are
 * built by a callback when the tab is filled: all block items, all standalone items, three camera
 * items from the canon package, and one film stack per photo style. initialize only logs, and
 * calling it forces the class to load so the tab gets registered.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.canon.item.FilmItem;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.registry.CanonItems;
import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Main creative inventory tab for all Another World blocks and items.
 */
public final class AnotherWorldCreativeTab {
	private static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
		Registries.CREATIVE_MODE_TAB,
		AnotherWorldMod.id("main")
	);

	public static final CreativeModeTab TAB = Registry.register(
		BuiltInRegistries.CREATIVE_MODE_TAB,
		KEY,
		CreativeModeTab.builder(CreativeModeTab.Row.TOP, 2)
			.title(Component.translatable("itemGroup.anotherworld.main"))
			.icon(() -> new ItemStack(AnotherWorldItems.RUBY))
			.displayItems((parameters, output) -> {
				// Block items come before standalone items, and each group keeps insertion order
				// because both backing maps are LinkedHashMaps.
				AnotherWorldItems.blockItems().values().forEach(output::accept);
				AnotherWorldItems.standaloneItems().forEach((path, item) -> output.accept(item));
				output.accept(CanonItems.CAMERA);
				output.accept(CanonItems.CAMERA_IRON);
				output.accept(CanonItems.CAMERA_COPPER);
				// Adds one film stack of size 1 for each style, in enum declaration order.
				for (PhotoStyle style : PhotoStyle.values()) {
					output.accept(FilmItem.createStack(CanonItems.FILM, style, 1));
				}
			})
			.build()
	);

	private AnotherWorldCreativeTab() {
	}

	public static void initialize() {
		AnotherWorldMod.LOGGER.debug("[{}] Creative inventory tab registered.", "Another World");
	}
}
