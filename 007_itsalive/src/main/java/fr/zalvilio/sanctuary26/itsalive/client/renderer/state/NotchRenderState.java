/*
 * Extends the humanoid render state with a titan flag and a transformation progress value for the
 * renderer to read.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer.state;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class NotchRenderState extends HumanoidRenderState {
    public boolean titan;
    public float titanTransformationProgress;
}
