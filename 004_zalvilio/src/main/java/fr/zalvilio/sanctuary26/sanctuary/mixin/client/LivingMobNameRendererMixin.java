/*
 * Fills in a name tag for living entities while their render state is built. Only entities that
 * SanctuaryMobNames reports as targeted and able to name are changed. Both the tag text and its
 * attachment point are written to the state.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryMobNames;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingMobNameRendererMixin {

    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL")
    )
    private void sanctuary$showUnlockedName(LivingEntity entity, LivingEntityRenderState state, float partialTick,
            CallbackInfo callback) {
        // Untargeted entities keep whatever name tag the original extraction produced.
        if (!SanctuaryMobNames.isTargeted(entity)) {
            return;
        }
        Component name = SanctuaryMobNames.name(entity);
        if (name == null) {
            return;
        }
        state.nameTag = name;
        // Takes the name tag attachment point for the entity's yaw at this partial tick, so the
        // tag follows the body between ticks; the result may be null.
        state.nameTagAttachment = entity.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, entity.getYRot(partialTick));
    }

}
