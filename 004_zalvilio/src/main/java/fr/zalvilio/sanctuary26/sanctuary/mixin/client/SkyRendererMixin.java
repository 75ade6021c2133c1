/*
 * Runs after the sky render state is extracted and clears its dark disc flag when the client
 * level's dimension type is the Sanctuary one. Other dimensions keep whatever value vanilla chose.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Disables the dark disc of the sky render state in the Sanctuary dimension type.
 */
@Mixin(SkyRenderer.class)
public abstract class SkyRendererMixin {
    /**
     * Built once from the mod's id and compared by registry key against the level's dimension type
     * holder.
     */
    @Unique
    private static final ResourceKey<DimensionType> SANCTUARY_DIMENSION_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE,
            SanctuaryMod.id("sanctuary")
    );

    /**
     * Injecting at RETURN means vanilla has already set the flag, so this assignment overrides it
     * instead of being overwritten.
     */
    @Inject(
            method = "extractRenderState",
            at = @At("RETURN")
    )
    private void sanctuary$removeHorizonVoidDisc(
            ClientLevel level,
            float tickDelta,
            Camera camera,
            SkyRenderState state,
            CallbackInfo ci
    ) {
        if (level.dimensionTypeRegistration().is(SANCTUARY_DIMENSION_TYPE)) {
            state.shouldRenderDarkDisc = false;
        }
    }
}
