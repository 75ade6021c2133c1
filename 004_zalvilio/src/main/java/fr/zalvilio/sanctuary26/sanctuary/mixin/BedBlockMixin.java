/*
 * Gives BackroomService the first say when a server player right-clicks a bed. If useBed returns
 * true, the vanilla bed handling is skipped and SUCCESS_SERVER is returned. Otherwise, and for
 * client-side calls, the vanilla method runs unchanged.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BedBlock.class)
abstract class BedBlockMixin {
    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void sanctuary$useBackroomBed(
        BlockState state,
        Level level,
        BlockPos position,
        Player player,
        BlockHitResult hit,
        CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (player instanceof ServerPlayer serverPlayer) {
            if (BackroomService.useBed(serverPlayer)) {
                callback.setReturnValue(InteractionResult.SUCCESS_SERVER);
            }
        }
    }
}
