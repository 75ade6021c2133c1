/*
 * Holds ghost data per frame: the variant, which defaults to SPOOK so a new state maps to a
 * texture, and the charging flag.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.entity.GhostVariant;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class GhostRenderState extends LivingEntityRenderState {
    public GhostVariant variant = GhostVariant.SPOOK;
    public boolean isCharging;
}
