/*
 * Calls BackroomChestService.open with the chest and player whenever a server player starts
 * opening a chest block entity. The call happens before vanilla's open handling, which is never
 * cancelled.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomChestService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChestBlockEntity.class)
abstract class ChestBlockEntityMixin {
    @Inject(method = "startOpen", at = @At("HEAD"))
    private void sanctuary$refreshBackroomChest(ContainerUser user, CallbackInfo callback) {
        // Users that are not server players are ignored.
        if (user.getLivingEntity() instanceof ServerPlayer player) {
            BackroomChestService.open((ChestBlockEntity) (Object) this, player);
        }
    }
}
