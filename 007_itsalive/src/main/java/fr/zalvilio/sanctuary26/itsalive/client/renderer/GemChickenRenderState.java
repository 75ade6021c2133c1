/*
 * Extends the chicken state so the chicken models can read the flap values, and adds the gem
 * variant, which defaults to RUBY.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.entity.GemChickenVariant;

import net.minecraft.client.renderer.entity.state.ChickenRenderState;

public final class GemChickenRenderState extends ChickenRenderState {
    public GemChickenVariant gemVariant = GemChickenVariant.RUBY;
}
