/*
 * Per-frame snapshot of a drawer for its renderer: the resolved item model, facing, whether
 * anything is stored and the count label. The defaults describe an empty, north-facing drawer.
 */
package fr.zalvilio.sanctuary26.redstoner.client.renderer.state;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;

public class DrawerRenderState extends BlockEntityRenderState {
  public final ItemStackRenderState item = new ItemStackRenderState();
  public Direction facing = Direction.NORTH;
  public boolean hasItem;
  public String countText = "";
}
