/*
 * Forbids sprinting for a player who is not riding and cannot fly while the HUD profile's food
 * capacity is 6 or less. Otherwise the original sprint check runs unchanged.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientHudProfile;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    @Inject(method = "isSprintingPossible", at = @At("HEAD"), cancellable = true)
    private void sanctuary$requireHungerRank(boolean swimming, CallbackInfoReturnable<Boolean> callback) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        // Passengers and players with mayfly are exempt, so the food rule only restricts on-foot
        // movement.
        if (!player.isPassenger()
                && !player.getAbilities().mayfly
                && SanctuaryClientHudProfile.foodCapacity() <= 6) {
            callback.setReturnValue(false);
        }
    }

}
