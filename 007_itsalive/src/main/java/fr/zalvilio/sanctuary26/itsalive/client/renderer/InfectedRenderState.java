/*
 * Extends the zombie state with infected data: the variant, which defaults to INFECTED, and an
 * integer ability state copied from the entity.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant;

import net.minecraft.client.renderer.entity.state.ZombieRenderState;

public final class InfectedRenderState extends ZombieRenderState {
    public InfectedVariant variant = InfectedVariant.INFECTED;
    public int abilityState;
}
