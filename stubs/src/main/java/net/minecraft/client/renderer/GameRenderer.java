// Stand-in for Minecraft 26.1.2's GameRenderer: holds the camera and the render state; a frame submits the entities and block entities through their renderers, runs the level's render stages, looks its post effect up and runs the gui's extraction, and draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final LightmapRenderStateExtractor lightmap = new LightmapRenderStateExtractor();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private boolean panoramicMode;
    private Identifier postEffectId;
    private boolean effectActive;
    private final Set<Identifier> postEffectsLookedUp = new HashSet<>();

    public Camera mainCamera() {
        return mainCamera;
    }

    /** The frame the level is drawn into: the client's main render target. */
    public RenderTarget mainRenderTarget() {
        return Minecraft.getInstance().getMainRenderTarget();
    }

    public GameRenderState gameRenderState() {
        return gameRenderState;
    }

    /** What the last frame's gui submitted (its blits and texts). */
    public GuiRenderState guiRenderState() {
        return guiRenderState;
    }

    /** The field of view of a frame: the options' value, as nothing changes it in the stand-in. */
    private float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return 70.0F;
    }

    /** One frame: the level (its field of view, then its render stages) and its post effect when there is one, then the gui. */
    public void render(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            renderLevel(deltaTracker);
            processPostEffect();
        }
        guiRenderState.reset();
        minecraft.gui.extractRenderState(new GuiGraphicsExtractor(guiRenderState,
                minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight()), deltaTracker);
    }

    /**
     * The post effect that is set and active runs over the level's picture: a post chain set up in the resources,
     * {@code assets/NS/post_effect/PATH.json}. Each is looked up once, and one that is missing is said once (the game
     * logs it and draws the picture without it); the stand-in draws nothing, so a chain's passes are not run.
     */
    private void processPostEffect() {
        if (postEffectId != null && effectActive && postEffectsLookedUp.add(postEffectId)
                && Thread.currentThread().getContextClassLoader().getResource("assets/" + postEffectId.getNamespace()
                        + "/post_effect/" + postEffectId.getPath() + ".json") == null) {
            System.err.println("Couldn't find post effect " + postEffectId + " in the resources");
        }
    }

    /** In panoramic mode (a panorama's faces) the level is drawn square, 90 degrees wide. */
    public void setPanoramicMode(boolean panoramicMode) {
        this.panoramicMode = panoramicMode;
    }

    /**
     * Draws the level of a frame, before the HUD: the camera follows the player, the projection of the frame's field
     * of view (90 degrees in panoramic mode) is set, the depth of the main render target is cleared to the far plane
     * (nothing is drawn into it), the lightmap, the fog and the sky's render state are set up,
     * then the hands are drawn with the light where the player stands, the entities are submitted through their
     * renderers, the block entities of the loaded chunks within their renderer's view distance have their render state
     * extracted (kept in the level render state), then submitted, and the level's render stages run for the mods'
     * listeners; the stand-in draws nothing itself.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        mainCamera.update(deltaTracker);
        CameraRenderState camera = gameRenderState.levelRenderState.cameraRenderState;
        RenderTarget target = mainRenderTarget();
        float fov = panoramicMode ? 90.0F : getFov(mainCamera, partialTick, true);
        camera.projectionMatrix.setPerspective((float) Math.toRadians(fov), (float) target.width / target.height, 0.05F,
                camera.depthFar);
        target.clearDepth(1.0);
        lightmap.extract(gameRenderState.lightmapRenderState, partialTick);
        fogRenderer.setupFog(mainCamera, minecraft.options.renderDistance().get(), deltaTracker, minecraft.level);
        skyRenderer.extractRenderState(minecraft.level, partialTick, mainCamera, gameRenderState.levelRenderState.skyRenderState);
        itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), (poseStack, renderType, renderer) -> {
        }, minecraft.player, LevelRenderer.getLightCoords(minecraft.level, minecraft.player.blockPosition()));
        PoseStack poseStack = new PoseStack();
        SubmitNodeCollector nothingDrawn = (pose, renderType, renderer) -> {
        };
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            minecraft.entityRenderDispatcher.submit(entity, partialTick, poseStack, nothingDrawn);
        }
        List<BlockEntityRenderState> blockEntities = gameRenderState.levelRenderState.blockEntityRenderStates;
        blockEntities.clear();
        minecraft.blockEntityRenderDispatcher.prepare(mainCamera.position());
        for (BlockEntity blockEntity : minecraft.level.blockEntitiesForRendering()) {
            BlockEntityRenderState state = minecraft.blockEntityRenderDispatcher.tryExtractRenderState(blockEntity, partialTick);
            if (state != null) {
                blockEntities.add(state);
            }
        }
        for (BlockEntityRenderState state : blockEntities) {
            minecraft.blockEntityRenderDispatcher.submit(state, poseStack, nothingDrawn, camera);
        }
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker().beforeTranslucentTerrain(new LevelRenderContext() {
            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return nothingDrawn;
            }
        });
    }

    /**
     * What the crosshair meets, as the client's pick each tick: the nearest pickable entity of the level (not the player
     * itself, nor one its eyes are inside) that the look crosses within the entity reach, when it is nearer than the
     * block picked; else that block.
     */
    public void pick(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        net.minecraft.client.player.LocalPlayer player = minecraft.player;
        net.minecraft.world.phys.HitResult block = player.pick(player.blockInteractionRange(), partialTick, false);
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        double reach = player.entityInteractionRange();
        if (block.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
            reach = Math.min(reach, Math.sqrt(eye.distanceToSqr(block.getLocation())));
        }
        net.minecraft.world.phys.Vec3 end = eye.add(player.getLookAngle().scale(reach));
        Entity picked = null;
        net.minecraft.world.phys.Vec3 at = null;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity.getUUID().equals(player.getUUID()) || !entity.isPickable() || entity.isSpectator()) {
                continue;
            }
            net.minecraft.world.phys.AABB box = entity.getBoundingBox().inflate(entity.getPickRadius());
            var hit = box.contains(eye) ? java.util.Optional.<net.minecraft.world.phys.Vec3>empty() : box.clip(eye, end);
            if (hit.isPresent() && (at == null || eye.distanceToSqr(hit.get()) < eye.distanceToSqr(at))) {
                picked = entity;
                at = hit.get();
            }
        }
        minecraft.hitResult = picked != null ? new net.minecraft.world.phys.EntityHitResult(picked, at) : block;
    }
}
