/*
 * Adds a second pass over the bracken model that draws an eyes texture with the eyes render type,
 * which the game draws full-bright, so the eyes stay lit in darkness. The base layer asks
 * renderType() for what to draw.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.BrackenModel;

import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public final class BrackenEyesLayer extends EyesLayer<BrackenRenderState, BrackenModel> {
    /**
     * Built once at class load and shared by every layer instance and frame.
     */
    private static final RenderType BRACKEN_EYES = RenderTypes.eyes(ItsAliveMod.id("textures/entity/bracken/bracken_eyes.png"));

    public BrackenEyesLayer(RenderLayerParent<BrackenRenderState, BrackenModel> renderer) {
        super(renderer);
    }

    @Override
    public RenderType renderType() {
        return BRACKEN_EYES;
    }
}
