/*
 * Adds a cape appearance value to each avatar render state, exposed through the
 * SanctuaryCapeRenderState interface. The mixin only stores it: the getter returns whatever the
 * setter last stored, or null before any set.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryCapeRenderState;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientCapes;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AvatarRenderState.class)
abstract class AvatarRenderStateMixin implements SanctuaryCapeRenderState {
    @Unique
    private SanctuaryClientCapes.Appearance sanctuary$capeAppearance;

    @Override
    public SanctuaryClientCapes.Appearance sanctuary$capeAppearance() {
        return sanctuary$capeAppearance;
    }

    @Override
    public void sanctuary$setCapeAppearance(SanctuaryClientCapes.Appearance appearance) {
        sanctuary$capeAppearance = appearance;
    }
}
