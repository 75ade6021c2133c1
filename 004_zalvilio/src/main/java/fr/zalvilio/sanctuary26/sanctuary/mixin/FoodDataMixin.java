/*
 * Replaces the fixed hunger cap of 20 and the regeneration thresholds of 20 and 18 with values
 * that SanctuaryStatEffects computes for each FoodData. Food level is clamped to that capacity in
 * add, after setFoodLevel and at the start of tick. Saturation is kept between 0 and the current
 * food level. needsFood compares against the current capacity, so eating stops exactly at the
 * adjusted cap.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStatEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FoodData.class)
public abstract class FoodDataMixin {
    @Shadow
    private int foodLevel;

    @Shadow
    private float saturationLevel;

    /**
     * Every int literal 20 in add is swapped for the current capacity, so added food is capped
     * there instead of at 20.
     */
    @ModifyConstant(method = "add", constant = @Constant(intValue = 20))
    private int sanctuary$foodCapacity(int original) {
        return SanctuaryStatEffects.foodCapacity((FoodData) (Object) this);
    }

    /**
     * Every int literal 20 in tick becomes the threshold for fast regeneration; the 18 below
     * becomes the threshold for normal regeneration.
     */
    @ModifyConstant(
        method = "tick",
        constant = @Constant(intValue = 20))
    private int sanctuary$fastRegenerationThreshold(int original, ServerPlayer player) {
        return SanctuaryStatEffects.fastRegenerationThreshold((FoodData) (Object) this);
    }

    @ModifyConstant(
        method = "tick",
        constant = @Constant(intValue = 18))
    private int sanctuary$slowRegenerationThreshold(int original, ServerPlayer player) {
        return SanctuaryStatEffects.slowRegenerationThreshold((FoodData) (Object) this);
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void sanctuary$clampBeforeTick(
        ServerPlayer player, CallbackInfo callbackInfo) {
        int capacity = SanctuaryStatEffects.foodCapacity((FoodData) (Object) this);
        // Clamping happens before the tick logic, so a lowered capacity applies before
        // regeneration is checked. Example: capacity 16, food 20 and saturation 18 become food 16
        // and saturation 16.
        this.foodLevel = Math.clamp(this.foodLevel, 0, capacity);
        this.saturationLevel = Math.clamp(this.saturationLevel, 0.0F, this.foodLevel);
    }

    @Inject(method = "needsFood", at = @At("HEAD"), cancellable = true)
    private void sanctuary$useCurrentCapacity(CallbackInfoReturnable<Boolean> callback) {
        callback.setReturnValue(
            this.foodLevel < SanctuaryStatEffects.foodCapacity((FoodData) (Object) this));
    }

    @Inject(method = "setFoodLevel", at = @At("RETURN"))
    private void sanctuary$clampSetFoodLevel(int value, CallbackInfo callbackInfo) {
        // Reclamps after the vanilla setter, so values above the current capacity or below 0 never
        // stick.
        this.foodLevel = Math.clamp(
            this.foodLevel, 0, SanctuaryStatEffects.foodCapacity((FoodData) (Object) this));
    }

    @Inject(method = "setSaturation", at = @At("RETURN"))
    private void sanctuary$clampSetSaturation(float value, CallbackInfo callbackInfo) {
        this.saturationLevel = Math.clamp(this.saturationLevel, 0.0F, this.foodLevel);
    }
}
