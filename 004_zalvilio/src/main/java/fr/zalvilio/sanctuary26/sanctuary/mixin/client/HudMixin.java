/*
 * Changes how the HUD draws food, air and hearts. Each affected draw method gets a head hook that
 * copies the current value from client-side sources into a field. The constant and call
 * replacements inside that method then read the field, so the head hook must run first within the
 * same call. Food and air rows use a configurable icon count in place of 10, air bubbles scale to
 * a custom maximum air supply, and absorbing heart sprites become meal heart sprites up to a
 * counted number.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientHudProfile;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientMealHearts;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
abstract class HudMixin {
	@Unique private static final Identifier SANCTUARY_MEAL_FULL = Identifier.fromNamespaceAndPath("sanctuary", "hud/heart/meal_full");
	@Unique private static final Identifier SANCTUARY_MEAL_HALF = Identifier.fromNamespaceAndPath("sanctuary", "hud/heart/meal_half");
	@Unique private int sanctuary$orangeHearts;
	@Unique private int sanctuary$foodIcons = 10;
	/**
	 * Static because the static bubble-index method also reads it; it holds the value from the
	 * latest air draw.
	 */
	@Unique private static int sanctuary$airIcons = 10;

	@Inject(method = "extractFood", at = @At("HEAD"))
	private void sanctuary$beginFoodRender(
		GuiGraphicsExtractor graphics,
		Player player,
		int y,
		int x,
		CallbackInfo callback
	) {
		this.sanctuary$foodIcons = SanctuaryClientHudProfile.foodIcons();
	}

	@ModifyConstant(
		method = "extractFood",
		constant = @Constant(intValue = 10)
	)
	private int sanctuary$limitFoodIcons(int vanillaIcons) {
		return this.sanctuary$foodIcons;
	}

	@Inject(
		method = "extractAirBubbles",
		at = @At("HEAD"),
		cancellable = true
	)
	private void sanctuary$beginAirRender(
		GuiGraphicsExtractor graphics,
		Player player,
		int rows,
		int y,
		int x,
		CallbackInfo callback
	) {
		sanctuary$airIcons = SanctuaryClientHudProfile.airIcons();
		// Cancels bubble drawing whenever the eyes are out of water, so bubbles only appear
		// underwater.
		if (!player.isEyeInFluid(FluidTags.WATER)) {
			callback.cancel();
		}
	}

	@Redirect(
		method = "extractAirBubbles",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getMaxAirSupply()I")
	)
	private int sanctuary$useProgressionAirCapacity(Player player) {
		return SanctuaryClientHudProfile.maxAirSupply();
	}

	@ModifyConstant(
		method = "extractAirBubbles",
		constant = @Constant(intValue = 10)
	)
	private int sanctuary$limitAirIcons(int vanillaIcons) {
		return sanctuary$airIcons;
	}

	/**
	 * Using the same count here keeps the bubble index in step with the number of bubbles drawn.
	 */
	@ModifyConstant(
		method = "getCurrentAirSupplyBubble",
		constant = @Constant(intValue = 10)
	)
	private static int sanctuary$scaleAirIcons(int vanillaIcons) {
		return sanctuary$airIcons;
	}

	@Inject(
		method = "extractHearts",
		at = @At("HEAD")
	)
	private void sanctuary$beginMealHeartRender(
		GuiGraphicsExtractor graphics,
		Player player,
		int x,
		int y,
		int height,
		int heartType,
		float maxHealth,
		int health,
		int displayHealth,
		int absorption,
		boolean highlight,
		CallbackInfo callback
	) {
		// Example: 5 health points give ceil(2.5) = 3 meal hearts; 0 gives none.
		this.sanctuary$orangeHearts = (int) Math.ceil(SanctuaryClientMealHearts.healthPoints() / 2.0F);
	}

	@Redirect(
		method = "extractHeart",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"
		)
	)
	private void sanctuary$colorMealHeart(
		GuiGraphicsExtractor graphics,
		RenderPipeline pipeline,
		Identifier sprite,
		int x,
		int y,
		int width,
		int height
	) {
		// Only absorbing heart sprites are swapped, and each swap uses up one from the counter, so
		// only the first absorbing hearts this method sees in a pass become meal hearts. Half
		// sprites map to the half meal sprite.
		if (this.sanctuary$orangeHearts > 0 && sprite.getPath().contains("heart/absorbing")) {
			Identifier mealSprite = sprite.getPath().contains("_half") ? SANCTUARY_MEAL_HALF : SANCTUARY_MEAL_FULL;
			graphics.blitSprite(pipeline, mealSprite, x, y, width, height);
			this.sanctuary$orangeHearts--;
			return;
		}
		graphics.blitSprite(pipeline, sprite, x, y, width, height);
	}
}
