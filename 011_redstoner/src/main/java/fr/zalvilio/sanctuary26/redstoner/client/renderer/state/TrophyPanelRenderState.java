/*
 * Holds the eight text lines and the facing that the trophy panel renderer draws. The lines start
 * filled with empty components, so no slot is null even before the first extraction.
 */
package fr.zalvilio.sanctuary26.redstoner.client.renderer.state;

import java.util.Arrays;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

/** Per-frame display model consumed by client rendering commands. */
public final class TrophyPanelRenderState extends BlockEntityRenderState {
  public static final int LINE_COUNT = 8;
  public final Component[] lines = new Component[LINE_COUNT];
  public Direction facing = Direction.NORTH;

  public TrophyPanelRenderState() {
    Arrays.fill(lines, Component.empty());
  }
}
