/*
 * Registers the aircraft engine menu type during class initialization, built from the
 * AircraftEngineMenu constructor and enabled by the vanilla feature flag set; register() only
 * logs, and calling it triggers that initialization.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.menu.AircraftEngineMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class ILikeToMoveItMenus {
    public static final MenuType<AircraftEngineMenu> AIRCRAFT_ENGINE = Registry.register(
        BuiltInRegistries.MENU,
        ILikeToMoveItMod.id("aircraft_engine"),
        new MenuType<>(AircraftEngineMenu::new, FeatureFlags.VANILLA_SET)
    );

    private ILikeToMoveItMenus() {}

    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Aircraft engine menu registered.", "I Like To Move It");
    }
}
