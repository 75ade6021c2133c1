/*
 * Mixin for CreeperRenderer that draws creepers according to their appearance and temperament. The
 * constructor hook stores the context's block model resolver and adds a HappyCreeperFlowerLayer.
 * During extraction it copies appearance and temperament onto the render state and resolves the
 * creeper's flower into the state's reused block model state, clearing it when nothing should be
 * shown. Texture lookup then reads those same state fields to replace the vanilla texture when the
 * creeper is not a classic dangerous one.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin.client;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.CreeperRenderStateAccess;
import fr.zalvilio.sanctuary26.itsalive.client.render.HappyCreeperFlowerLayer;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreeper;

import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreeperRenderer.class)
public abstract class CreeperRendererMixin extends MobRenderer<Creeper, CreeperRenderState, CreeperModel> {
    /**
     * Created once and shared by every renderer instance and every flower lookup.
     */
    @Unique
    private static final BlockDisplayContext ITSALIVE_BLOCK_DISPLAY_CONTEXT = BlockDisplayContext.create();

    /**
     * Set in the constructor hook; extraction uses it, so it must be assigned before any render
     * state is extracted.
     */
    @Unique
    private BlockModelResolver itsalive$blockModelResolver;

    /**
     * Exists only so the class compiles as a MobRenderer subclass; Mixin does not use this
     * constructor.
     */
    protected CreeperRendererMixin(
        final EntityRendererProvider.Context context,
        final CreeperModel model,
        final float shadowRadius
    ) {
        super(context, model, shadowRadius);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void itsalive$initializeFlowerLayer(final EntityRendererProvider.Context context, final CallbackInfo ci) {
        this.itsalive$blockModelResolver = context.getBlockModelResolver();
        this.addLayer(new HappyCreeperFlowerLayer(this));
    }

    @Inject(
        method = "extractRenderState(Lnet/minecraft/world/entity/monster/Creeper;Lnet/minecraft/client/renderer/entity/state/CreeperRenderState;F)V",
        at = @At("TAIL")
    )
    private void itsalive$captureVariant(
        final Creeper creeper,
        final CreeperRenderState renderState,
        final float partialTick,
        final CallbackInfo ci
    ) {
        final ItsAliveCreeper entityData = (ItsAliveCreeper) creeper;
        final CreeperRenderStateAccess stateData = (CreeperRenderStateAccess) renderState;
        stateData.itsalive$setAppearance(entityData.itsalive$getAppearance());
        stateData.itsalive$setTemperament(entityData.itsalive$getTemperament());

        final BlockModelRenderState flowerBlock = stateData.itsalive$getFlowerBlock();
        // Only happy creepers that carry a flower show one; every other case clears the state so
        // that a value left from an earlier extraction is not drawn.
        if (entityData.itsalive$getTemperament() != CreeperTemperament.HAPPY || entityData.itsalive$getFlower().isEmpty()) {
            flowerBlock.clear();
            return;
        }

        // The flower is looked up as an item in the registry, and an unknown id clears the state
        // through the empty branch.
        BuiltInRegistries.ITEM.getOptional(entityData.itsalive$getFlower().orElseThrow())
            .ifPresentOrElse(item -> {
                final Block block = Block.byItem(item);
                // Block.byItem gives AIR for items with no block form, and such items leave
                // nothing to render, so the state is cleared.
                if (block == Blocks.AIR) {
                    flowerBlock.clear();
                    return;
                }
                // Fills the shared block state in place with the block's default state model.
                this.itsalive$blockModelResolver.update(flowerBlock, block.defaultBlockState(), ITSALIVE_BLOCK_DISPLAY_CONTEXT);
            }, flowerBlock::clear);
    }

    /**
     * Cancellable at HEAD, so setting a return value skips the vanilla texture lookup entirely.
     */
    @Inject(
        method = "getTextureLocation(Lnet/minecraft/client/renderer/entity/state/CreeperRenderState;)Lnet/minecraft/resources/Identifier;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void itsalive$selectTexture(final CreeperRenderState renderState, final CallbackInfoReturnable<Identifier> cir) {
        final CreeperRenderStateAccess data = (CreeperRenderStateAccess) renderState;
        final CreeperAppearance appearance = data.itsalive$getAppearance();
        final CreeperTemperament temperament = data.itsalive$getTemperament();
        // Returning without a value lets the vanilla method choose the standard creeper texture.
        if (appearance == CreeperAppearance.CLASSIC && temperament == CreeperTemperament.DANGEROUS) {
            return;
        }

        // A classic happy creeper uses "happy", giving the path textures/entity/creeper/happy.png
        // under the mod's id; any other appearance uses its serialized name whatever the
        // temperament.
        final String textureName = appearance == CreeperAppearance.CLASSIC ? "happy" : appearance.serializedName();
        cir.setReturnValue(ItsAliveMod.id("textures/entity/creeper/" + textureName + ".png"));
    }
}
