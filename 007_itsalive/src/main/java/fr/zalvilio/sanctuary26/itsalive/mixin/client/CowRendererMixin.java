/*
 * Mixin for CowRenderer that lets a cow be drawn with a standing pose. When the renderer is built,
 * it bakes one StandingCowModel per cow variant model type. During render-state extraction it
 * copies the cow's standing flag onto the render state. Just before the inherited
 * MobRenderer.submit call, it reads that flag and puts the matching standing model into the
 * renderer's model field.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.itsalive.client.CowRenderStateAccess;
import fr.zalvilio.sanctuary26.itsalive.client.model.StandingCowModel;
import fr.zalvilio.sanctuary26.itsalive.cow.ItsAliveCow;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.CowRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.CowVariant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CowRenderer.class)
public abstract class CowRendererMixin extends MobRenderer<Cow, CowRenderState, CowModel> {
    /**
     * Standing models keyed by CowVariant.ModelType, filled in the constructor hook; an EnumMap
     * keeps lookups by enum constant cheap.
     */
    @Unique
    private Map<CowVariant.ModelType, CowModel> itsalive$standingModels;

    /**
     * Required only so the mixin class compiles as a MobRenderer subclass; Mixin merges the
     * members into CowRenderer and does not use this constructor.
     */
    protected CowRendererMixin(
        final EntityRendererProvider.Context context,
        final CowModel model,
        final float shadowRadius
    ) {
        super(context, model, shadowRadius);
    }

    /**
     * Runs after CowRenderer's own constructor, so the context's baked layers are available and
     * the map exists before any render state is submitted.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void itsalive$bakeStandingModels(final EntityRendererProvider.Context context, final CallbackInfo ci) {
        this.itsalive$standingModels = new EnumMap<>(CowVariant.ModelType.class);
        this.itsalive$standingModels.put(
            CowVariant.ModelType.NORMAL,
            new StandingCowModel(context.bakeLayer(StandingCowModel.TEMPERATE_LAYER))
        );
        this.itsalive$standingModels.put(
            CowVariant.ModelType.COLD,
            new StandingCowModel(context.bakeLayer(StandingCowModel.COLD_LAYER))
        );
        this.itsalive$standingModels.put(
            CowVariant.ModelType.WARM,
            new StandingCowModel(context.bakeLayer(StandingCowModel.WARM_LAYER))
        );
    }

    /**
     * Runs after the vanilla extraction has filled the state, copying the entity's standing flag
     * so that submit can decide from the render state alone, without the entity.
     */
    @Inject(
        method = "extractRenderState(Lnet/minecraft/world/entity/animal/cow/Cow;Lnet/minecraft/client/renderer/entity/state/CowRenderState;F)V",
        at = @At("TAIL")
    )
    private void itsalive$captureStandingVariant(
        final Cow cow,
        final CowRenderState renderState,
        final float partialTick,
        final CallbackInfo ci
    ) {
        ((CowRenderStateAccess) renderState).itsalive$setStanding(((ItsAliveCow) cow).itsalive$isStanding());
    }

    /**
     * Injects just before the super submit call, so the model field is changed before the base
     * renderer draws.
     */
    @Inject(
        method = "submit",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/MobRenderer;submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V"
        )
    )
    private void itsalive$selectStandingModel(
        final CowRenderState renderState,
        final PoseStack poseStack,
        final SubmitNodeCollector submitNodeCollector,
        final CameraRenderState cameraRenderState,
        final CallbackInfo ci
    ) {
        // Leaves the model untouched for cows that are not standing, for babies and when no
        // variant was extracted, which also keeps the variant dereference below from hitting null.
        if (!((CowRenderStateAccess) renderState).itsalive$isStanding() || renderState.isBaby || renderState.variant == null) {
            return;
        }

        // The key comes from the variant's model and texture data; for example, a standing adult
        // whose variant uses ModelType.COLD gets the model baked from COLD_LAYER.
        final CowModel standingModel = this.itsalive$standingModels.get(renderState.variant.modelAndTexture().model());
        // A model type with no entry in the map yields null, and the current model is then kept.
        if (standingModel != null) {
            this.model = standingModel;
        }
    }
}
