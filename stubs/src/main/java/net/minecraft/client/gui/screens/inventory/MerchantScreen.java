// Stand-in for Minecraft 26.1.2's MerchantScreen: a container screen (the mods only test for it).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MerchantScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public MerchantScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
