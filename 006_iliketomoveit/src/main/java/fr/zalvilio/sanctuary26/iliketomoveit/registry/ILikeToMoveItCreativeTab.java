/*
 * Defines the mod's transport creative tab, registered when the class initializes, placed in the
 * top row at column 5 with the aircraft as its icon.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ILikeToMoveItCreativeTab {
    private static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ILikeToMoveItMod.id("transport"));

    public static final CreativeModeTab TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, KEY, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 5)
        .title(Component.translatable("itemGroup.iliketomoveit.transport"))
        .icon(() -> new ItemStack(ILikeToMoveItItems.AIRCRAFT))
        .displayItems((parameters, output) -> {
            output.accept(ILikeToMoveItItems.WAYSTONE);
            output.accept(ILikeToMoveItItems.GRAPPLING_HAND);
            output.accept(ILikeToMoveItItems.GRAPPLING_ROD);
            output.accept(ILikeToMoveItItems.PULLEY_HEAD);
            output.accept(ILikeToMoveItItems.AIRCRAFT);
            output.accept(ILikeToMoveItItems.MAGIC_CLOUD);
        })
        .build());

    private ILikeToMoveItCreativeTab() {}

    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Transport creative tab registered.", "I Like To Move It");
    }
}
