/*
 * Holds per-frame butterfly data copied from the entity. The variant starts as MONARCH, so a fresh
 * state still maps to a texture before its first extract.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.entity.ButterflyVariant;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class ButterflyRenderState extends LivingEntityRenderState {
    public ButterflyVariant variant = ButterflyVariant.MONARCH;
    public boolean isAngry;
    public boolean isFlying;
}
