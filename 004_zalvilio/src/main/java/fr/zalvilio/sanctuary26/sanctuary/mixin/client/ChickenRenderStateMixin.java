/*
 * Adds an armor item stack to the chicken render state so rendering code can read it later; the
 * stack starts empty and is never null.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryChickenArmorRenderState;

import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ChickenRenderState.class)
abstract class ChickenRenderStateMixin implements SanctuaryChickenArmorRenderState {
	@Unique private ItemStack sanctuary$chickenArmor = ItemStack.EMPTY;

	@Override
	public ItemStack sanctuary$chickenArmor() {
		return this.sanctuary$chickenArmor;
	}

	@Override
	public void sanctuary$setChickenArmor(ItemStack armor) {
		// A null argument is stored as the empty stack, so readers need no null check.
		this.sanctuary$chickenArmor = armor == null ? ItemStack.EMPTY : armor;
	}
}
