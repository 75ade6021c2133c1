/*
 * Holds the per-frame bracken values (mood, watched and raging flags) that the renderer's extract
 * step copies from the entity for the model and layers.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class BrackenRenderState extends LivingEntityRenderState {
    public int mood;
    public boolean isWatched;
    public boolean isRaging;
}
