// Stand-in for Minecraft 26.1.2's MenuType: a registered kind of menu with its client-side factory.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public final class MenuType<T extends AbstractContainerMenu> {
    /**
     * Ten types are registered here; the game also registers furnace, anvil, beacon, brewing stand
     * and other menus, which this class lacks.
     */
    public static final MenuType<ChestMenu> GENERIC_9x1 = register("generic_9x1", (id, inventory) -> chest(id, inventory, 1));
    public static final MenuType<ChestMenu> GENERIC_9x2 = register("generic_9x2", (id, inventory) -> chest(id, inventory, 2));
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", (id, inventory) -> chest(id, inventory, 3));
    public static final MenuType<ChestMenu> GENERIC_9x4 = register("generic_9x4", (id, inventory) -> chest(id, inventory, 4));
    public static final MenuType<ChestMenu> GENERIC_9x5 = register("generic_9x5", (id, inventory) -> chest(id, inventory, 5));
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6", (id, inventory) -> chest(id, inventory, 6));
    public static final MenuType<DispenserMenu> GENERIC_3x3 =
            register("generic_3x3", (id, inventory) -> new DispenserMenu(id, inventory, new SimpleContainer(9)));
    public static final MenuType<CraftingMenu> CRAFTING = register("crafting", CraftingMenu::new);
    public static final MenuType<HopperMenu> HOPPER =
            register("hopper", (id, inventory) -> new HopperMenu(id, inventory, new SimpleContainer(5)));
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX =
            register("shulker_box", (id, inventory) -> new ShulkerBoxMenu(id, inventory, new SimpleContainer(27)));

    private final MenuSupplier<T> constructor;

    /**
     * The game has no one-argument constructor: all its types are built with required feature
     * flags.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** The stand-in enables every feature, so the flags only name what the type needs. */
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this(constructor);
    }

    /** The menu the client opens for this type, over empty containers. */
    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    private static ChestMenu chest(int containerId, Inventory playerInventory, int rows) {
        return new ChestMenu(containerId, playerInventory, new SimpleContainer(rows * 9), rows);
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
        return Registry.register(BuiltInRegistries.MENU, Identifier.withDefaultNamespace(name), new MenuType<>(constructor));
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
