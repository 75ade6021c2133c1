// Stand-in for Minecraft 26.1.2's GameRenderer: holds the camera and the render state; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.resources.Identifier;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final LightmapRenderStateExtractor lightmap = new LightmapRenderStateExtractor();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private Identifier postEffectId;
    private boolean effectActive;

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

    /**
     * Draws the level of a frame, before the HUD: the camera follows the player, the lightmap and the fog are set up,
     * then the hands are drawn with the light where the player stands; the stand-in draws nothing itself.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        mainCamera.update(deltaTracker);
        lightmap.extract(gameRenderState.lightmapRenderState, partialTick);
        fogRenderer.setupFog(mainCamera, minecraft.options.renderDistance().get(), deltaTracker, minecraft.level);
        itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), (poseStack, renderType, renderer) -> {
        }, minecraft.player, LevelRenderer.getLightCoords(minecraft.level, minecraft.player.blockPosition()));
    }
}
