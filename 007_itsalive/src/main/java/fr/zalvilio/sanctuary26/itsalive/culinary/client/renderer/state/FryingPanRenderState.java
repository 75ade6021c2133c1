package fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.state;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

/** What the pan renderer draws: up to four items lying in the pan, and how far the dish has cooked. */
public final class FryingPanRenderState extends BlockEntityRenderState {
    public static final int MAX_ITEMS = 4;

    public final ItemStackRenderState[] items = {
            new ItemStackRenderState(), new ItemStackRenderState(), new ItemStackRenderState(), new ItemStackRenderState()
    };
    public int itemCount;
    public float cookingProgress;
}
