// Stand-in for Minecraft 26.1.2's LevelRenderState: only the fields that the mods read, and the frame's block entity render states.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
    /** What the frame extracted of the block entities near the camera, then submitted. */
    public final List<BlockEntityRenderState> blockEntityRenderStates = new ArrayList<>();
}
