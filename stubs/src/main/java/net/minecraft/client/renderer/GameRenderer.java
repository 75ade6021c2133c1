// Stand-in for Minecraft 26.1.2's GameRenderer: holds the camera and the render state; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.state.GameRenderState;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();

    public Camera mainCamera() {
        return mainCamera;
    }

    public GameRenderState gameRenderState() {
        return gameRenderState;
    }

    /** The field of view of a frame: the options' value, as nothing changes it in the stand-in. */
    private float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return 70.0F;
    }

    /** Draws the level of a frame, before the HUD; the stand-in draws nothing. */
    public void renderLevel(DeltaTracker deltaTracker) {
    }
}
