/*
 * Holds moobloom data per frame: the variant, which defaults to HIBISCUS, and a block model state
 * for its flower. The flower state is final, created once per state object and then updated in
 * place.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomVariant;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class MoobloomRenderState extends LivingEntityRenderState {
    public MoobloomVariant variant = MoobloomVariant.HIBISCUS;
    public final BlockModelRenderState flowerModel = new BlockModelRenderState();
}
