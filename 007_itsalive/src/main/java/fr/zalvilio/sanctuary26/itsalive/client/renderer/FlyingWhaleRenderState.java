/*
 * Adds no fields and gives the whale renderer its own state type carrying only living-entity data.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class FlyingWhaleRenderState extends LivingEntityRenderState {
}
