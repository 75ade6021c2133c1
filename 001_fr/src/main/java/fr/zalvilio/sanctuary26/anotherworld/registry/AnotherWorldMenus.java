/*
 * Registers the safe-vault menu type when the class loads, pairing SafeVaultMenu's constructor
 * with the vanilla feature flag set. initialize only logs, and calling it forces that load.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.vault.SafeVaultMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class AnotherWorldMenus {
	public static final MenuType<SafeVaultMenu> SAFE_VAULT = Registry.register(
		BuiltInRegistries.MENU,
		AnotherWorldMod.id("safe_vault"),
		new MenuType<>(SafeVaultMenu::new, FeatureFlags.VANILLA_SET)
	);

	private AnotherWorldMenus() {
	}

	public static void initialize() {
		AnotherWorldMod.LOGGER.debug("[{}] Safe-vault menu registered.", "Another World");
	}
}
