/*
 * Registers the storage-terminal menu type in the built-in menu registry from a static field
 * initializer, so the registration happens when the class is first loaded. Its factory is the
 * StorageTerminalMenu constructor, under the vanilla feature set.
 */
package fr.zalvilio.sanctuary26.redstoner.registry;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class RedStonerMenus {
    public static final MenuType<StorageTerminalMenu> STORAGE_TERMINAL = Registry.register(
            BuiltInRegistries.MENU,
            RedStonerMod.id("storage_terminal"),
            new MenuType<>(StorageTerminalMenu::new, FeatureFlags.VANILLA_SET)
    );

    private RedStonerMenus() {
    }

    /**
     * Only logs, but calling this static method forces the class to load and therefore runs the
     * registration above.
     */
    public static void initialize() {
        RedStonerMod.LOGGER.debug("[{}] Storage-terminal menu registered.", "Red-Stoner");
    }
}
