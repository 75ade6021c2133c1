/*
 * Stores and returns the armor item stack carried on a chicken render state.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import net.minecraft.world.item.ItemStack;

public interface SanctuaryChickenArmorRenderState {

    ItemStack sanctuary$chickenArmor();

    void sanctuary$setChickenArmor(ItemStack armor);
}
