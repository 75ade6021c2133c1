/*
 * Mixin that adds a standing flag to every CowRenderState, set during render-state extraction and
 * read when the cow's renderer picks its model, through the CowRenderStateAccess getter and
 * setter.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin.client;

import fr.zalvilio.sanctuary26.itsalive.client.CowRenderStateAccess;

import net.minecraft.client.renderer.entity.state.CowRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CowRenderState.class)
public final class CowRenderStateMixin implements CowRenderStateAccess {
    @Unique
    private boolean itsalive$standing;

    @Override
    public boolean itsalive$isStanding() {
        return this.itsalive$standing;
    }

    @Override
    public void itsalive$setStanding(final boolean standing) {
        this.itsalive$standing = standing;
    }
}
