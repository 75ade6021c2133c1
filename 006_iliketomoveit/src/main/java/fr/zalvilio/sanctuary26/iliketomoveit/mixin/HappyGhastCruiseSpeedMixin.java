/*
 * Hooks the Happy Ghast's ridden-input method at its return, so the movement vector vanilla builds
 * from the rider's input is replaced by whatever HappyGhastCruiseSpeed.boost makes of it.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.mixin;

import fr.zalvilio.sanctuary26.iliketomoveit.transport.HappyGhastCruiseSpeed;

import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HappyGhast.class)
abstract class HappyGhastCruiseSpeedMixin {
    /** A ridden Happy Ghast moves by its rider's input through the cruise speed. */
    @Inject(method = "getRiddenInput", at = @At("RETURN"), cancellable = true)
    private void sanctuary26$cruise(Player player, Vec3 travelVector, CallbackInfoReturnable<Vec3> callback) {
        // At RETURN, getReturnValue holds vanilla's vector, and setReturnValue can replace it only
        // because the injection is marked cancellable.
        callback.setReturnValue(HappyGhastCruiseSpeed.boost(callback.getReturnValue()));
    }
}
