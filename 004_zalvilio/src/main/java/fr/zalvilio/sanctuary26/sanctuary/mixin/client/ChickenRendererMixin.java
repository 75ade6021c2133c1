/*
 * After the vanilla chicken renderer fills its render state, copies the chicken's body-slot item
 * into that state through the armor interface that the render state mixin adds, so later rendering
 * reads the armor without going back to the entity.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryChickenArmorRenderState;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.chicken.Chicken;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChickenRenderer.class)
abstract class ChickenRendererMixin {
	@Inject(
		method = "extractRenderState",
		at = @At("TAIL")
	)
	private void sanctuary$extractChickenArmor(Chicken chicken, ChickenRenderState state, float deltaTime, CallbackInfo callbackInfo) {
		((SanctuaryChickenArmorRenderState) state).sanctuary$setChickenArmor(chicken.getItemBySlot(EquipmentSlot.BODY).copy());
	}
}
