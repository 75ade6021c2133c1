/*
 * Controls teleports across the backroom boundary and captures the player's inventory on some
 * exits and deaths. Crossings are allowed untouched when BackroomService authorizes the player's
 * UUID. An unauthorized entry is refused with an overlay message and a null result. An
 * unauthorized exit goes ahead after the whole inventory is captured.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomInventory;
import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
abstract class ServerPlayerBackroomMixin {
    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)
    private void sanctuary$enforceBackroomExtraction(
        TeleportTransition transition,
        CallbackInfoReturnable<ServerPlayer> callback
    ) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        // Leaving and entering cannot both be true. A teleport with both ends inside the backroom,
        // or both outside, passes untouched.
        boolean leaving = BackroomService.isBackroom(player.level())
            && !BackroomService.isBackroom(transition.newLevel());
        boolean entering = !BackroomService.isBackroom(player.level())
            && BackroomService.isBackroom(transition.newLevel());

        if ((!leaving && !entering) || BackroomService.isAuthorizedTransition(player.getUUID())) {
            return;
        }

        if (entering) {
            player.sendOverlayMessage(Component.translatable("message.sanctuary.backroom.bed_entry_only"));
            // Setting the return value cancels the teleport, so the caller receives null.
            callback.setReturnValue(null);
            return;
        }

        // No return value is set here, so the vanilla teleport proceeds after the capture.
        BackroomInventory.captureAll(player, "backroom_forced_exit");
    }

    /**
     * Runs at the head of die, before any vanilla death handling. A death in the backroom takes
     * priority; a death from falling out of the world elsewhere is captured under its own reason.
     */
    @Inject(method = "die", at = @At("HEAD"))
    private void sanctuary$captureBackroomDeath(DamageSource source, CallbackInfo callback) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        if (BackroomService.isBackroom(player.level())) {
            BackroomInventory.captureAll(player, "backroom_death");
        } else if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            BackroomInventory.captureAll(player, "void_death");
        }
    }
}
