/*
 * Registers one creative-mode tab under the mod's "onlyfuns" id when this class is first loaded.
 * The tab lists the lucky block, the four lootboxes, the sparkle firework, the other skin
 * fireworks and two items from the abjection registries. initialize() only logs a message, but
 * calling it loads the class and so runs the static registration.
 */
package fr.zalvilio.sanctuary26.onlyfun.registry;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class OnlyFunCreativeTab {

    private static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            OnlyFunMod.id("onlyfuns")
    );

    /**
     * The icon and displayItems lambdas are stored and run later, when the tab builds its icon and
     * contents, so they read the registry fields only then. Entries appear in the order they are
     * accepted.
     */
    public static final CreativeModeTab TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            KEY,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 1)
                    .title(Component.translatable("itemGroup.onlyfun"))
                    .icon(() -> new ItemStack(OnlyFunRegistries.LUCKY_BLOCK))
                    .displayItems((displayParameters, output) -> {
                        output.accept(OnlyFunRegistries.LUCKY_BLOCK);
                        output.accept(OnlyFunRegistries.NORMAL_LOOTBOX);
                        output.accept(OnlyFunRegistries.CAPE_LOOTBOX);
                        output.accept(OnlyFunRegistries.SPAWN_EGG_LOOTBOX);
                        output.accept(OnlyFunRegistries.ANOMALY_LOOTBOX);
                        output.accept(OnlyFunRegistries.NOURRA_FIREWORK);
                        // skinFireworks() also returns the sparkle firework as its first element.
                        // It is skipped here because it was already accepted just above, and
                        // including it again would list it twice.
                        for (Item firework : OnlyFunRegistries.skinFireworks()) {
                            if (firework != OnlyFunRegistries.NOURRA_FIREWORK) {
                                output.accept(firework);
                            }
                        }
                        output.accept(AbjectionRegistries.SHIT_BALL);
                        output.accept(AbjectionRegistries.SHIT_CUBE_ITEM);
                    })
                    .build()
    );

    private OnlyFunCreativeTab() {
    }

    /**
     * Carries no logic of its own; calling it forces the static TAB initializer to run.
     */
    public static void initialize() {
        OnlyFunMod.LOGGER.debug("[{}] Only Funs creative tab registered.", "Only Fun");
    }
}
