/*
 * Carries the values a renderer reads for one frame of a block entity.
 */
package fr.zalvilio.sanctuary26.anotherworld.client.render.state;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;

public class MirrorRenderState extends BlockEntityRenderState {
    /**
     * Indexed by Direction ordinal, giving one packed color slot per face.
     */
    public final int[] faceColors = new int[Direction.values().length];
    public float reflectionStrength = 1.0f;
    public boolean rainbow;
}
