/*
 * Changes the rules for eating and hooks meal rewards into consumption. canConsume may be forced
 * true for food, and onConsume passes the food properties and this Consumable to
 * SanctuaryMealHeartsService on the server.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryMealHeartsService;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Consumable.class)
abstract class ConsumableMixin {
    @Inject(method = "canConsume", at = @At("HEAD"), cancellable = true)
    private void sanctuary$allowMealWhenFull(
        LivingEntity entity, ItemStack stack, CallbackInfoReturnable<Boolean> callback) {
        // Food may be eaten on a full stomach while the player is below maximum health or has
        // under 6 absorption points, which is three hearts. Otherwise the vanilla check decides.
        if (stack.has(DataComponents.FOOD)
            && entity instanceof Player player
            && (player.getHealth() < player.getMaxHealth() || player.getAbsorptionAmount() < 6.0F)) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "onConsume", at = @At("HEAD"))
    private void sanctuary$grantMealHearts(
        Level level, LivingEntity entity, ItemStack stack,
        CallbackInfoReturnable<ItemStack> callback) {
        // Meal hearts are granted only on the server, at the start of consumption.
        if (!(entity instanceof ServerPlayer player) || level.isClientSide()) {
            return;
        }
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            SanctuaryMealHeartsService.consume(player, food, (Consumable) (Object) this);
        }
    }
}
