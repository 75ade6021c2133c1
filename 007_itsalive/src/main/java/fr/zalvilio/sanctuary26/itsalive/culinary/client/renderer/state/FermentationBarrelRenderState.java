/*
 * Per-frame snapshot that the barrel renderer fills in extractRenderState and reads in submit;
 * facing starts at UP, the same fallback the renderer uses.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.state;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;

public final class FermentationBarrelRenderState extends BlockEntityRenderState {
    public final ItemStackRenderState item = new ItemStackRenderState();
    public boolean hasItem;
    public float fermentationProgress;
    public Direction facing = Direction.UP;
}
