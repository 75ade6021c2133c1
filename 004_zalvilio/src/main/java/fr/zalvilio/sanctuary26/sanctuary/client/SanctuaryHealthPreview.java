/*
 * Registers a level render hook, run before translucent terrain, that draws heart icons above a
 * living non-player entity the crouching player aims at. render skips the drawing when the HUD is
 * hidden, the target is dying, the pose stack is missing, or a block lies between the camera and
 * the target. Otherwise it builds a camera-facing, scaled pose above the entity's head. drawHearts
 * then submits two geometry batches: heart containers for every slot, then full or half fills,
 * laid out ten to a row like the HUD.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the HUD heart row above a targeted living entity while the player
 * crouches, as a camera-facing marker in the world.
 */
public final class SanctuaryHealthPreview {
    private static final Identifier CONTAINER =
            Identifier.withDefaultNamespace("textures/gui/sprites/hud/heart/container.png");
    private static final Identifier FULL =
            Identifier.withDefaultNamespace("textures/gui/sprites/hud/heart/full.png");

    /**
     * Each texture gets its own translucent emissive entity render type, so containers and fills
     * are two separate geometry submissions.
     */
    private static final RenderType CONTAINER_TYPE = RenderTypes.entityTranslucentEmissive(CONTAINER);
    private static final RenderType FULL_TYPE = RenderTypes.entityTranslucentEmissive(FULL);

    private static final int HEARTS_PER_ROW = 10;
    /**
     * Icons are 9 units wide but spaced 8 apart, so neighbouring hearts overlap by one unit.
     */
    private static final int ICON_SIZE = 9;
    private static final int HEART_STEP = 8;
    /**
     * Example: a 9-unit heart spans 0.18 blocks at this scale.
     */
    private static final float SCALE = 0.02f;
    /**
     * Small z offset that separates fill quads from the container quads drawn at the same x and y.
     */
    private static final float HEART_FILL_Z = 0.01f;

    private SanctuaryHealthPreview() {
    }

    public static void register() {
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(SanctuaryHealthPreview::render);
    }

    private static void render(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();
        if (client.gui.hud.isHidden()
                || client.player == null
                || !client.player.isCrouching()
                || !(client.hitResult instanceof EntityHitResult hit)
                || !(hit.getEntity() instanceof LivingEntity target)
                || target instanceof Player
                || target.isDeadOrDying()) {
            return;
        }

        PoseStack poseStack = context.poseStack();
        if (poseStack == null) {
            return;
        }

        Camera camera = client.gameRenderer.mainCamera();
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 position = target.getPosition(partialTick);
        Vec3 cameraPosition = camera.position();
        Vec3 targetCenter = position.add(0.0, target.getBbHeight() * 0.5, 0.0);
        // The occlusion ray aims at the entity's vertical midpoint, not its feet.
        if (isOccluded(client, cameraPosition, targetCenter)) {
            return;
        }

        poseStack.pushPose();
        // The pose is placed relative to the camera, at the entity's feet raised by its height
        // plus 0.45 blocks.
        poseStack.translate(
                position.x - cameraPosition.x,
                position.y - cameraPosition.y + target.getBbHeight() + 0.45f,
                position.z - cameraPosition.z
        );
        // Facing the camera, the negative x and y scale makes local y point down as on screen, so
        // the negative tops of later rows place them above row 0.
        poseStack.mulPose(camera.rotation());
        poseStack.scale(-SCALE, -SCALE, SCALE);
        drawHearts(poseStack, context.submitNodeCollector(), target);
        poseStack.popPose();
    }

    private static boolean isOccluded(Minecraft client, Vec3 camera, Vec3 target) {
        if (client.level == null || client.player == null) {
            // With no level or player, the target counts as occluded and nothing is drawn.
            return true;
        }
        BlockHitResult hit = client.level.clip(new ClipContext(
                camera,
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                client.player
        ));
        // The 0.01 squared-distance margin stops a hit at or just short of the target point from
        // counting as a block in the way.
        return hit.getType() != HitResult.Type.MISS
                && hit.getLocation().distanceToSqr(camera) + 0.01 < target.distanceToSqr(camera);
    }

    private static void drawHearts(PoseStack stack, SubmitNodeCollector collector, LivingEntity target) {
        // Max health is floored at 1 so the slot count stays positive, and health is clamped into
        // [0, max].
        float maxHealth = Math.max(target.getMaxHealth(), 1.0f);
        float health = Mth.clamp(target.getHealth(), 0.0f, maxHealth);
        // Example: max 30 gives 15 slots in 2 rows with lineHeight 10, and max 50 gives 25 slots
        // in 3 rows with lineHeight 9. Each row beyond two shrinks the spacing by one, never below
        // 3.
        int slots = Math.max(1, Mth.ceil(maxHealth / 2.0f));
        int rows = Mth.ceil(slots / 10.0f);
        int lineHeight = Math.max(10 - (rows - 2), 3);

        // Every slot gets a container, empty hearts included. Fills go in a second submission, so
        // no empty heart gets a fill quad.
        collector.submitCustomGeometry(stack, CONTAINER_TYPE, (pose, consumer) -> {
            for (int heart = slots - 1; heart >= 0; heart--) {
                drawHeart(consumer, pose, left(heart, slots), top(heart, lineHeight), 0.0f, false);
            }
        });

        collector.submitCustomGeometry(stack, FULL_TYPE, (pose, consumer) -> {
            for (int heart = slots - 1; heart >= 0; heart--) {
                HeartState state = state(heart, health);
                if (state == HeartState.FULL) {
                    drawHeart(consumer, pose, left(heart, slots), top(heart, lineHeight), HEART_FILL_Z, false);
                } else if (state == HeartState.HALF) {
                    drawHalfHeart(consumer, pose, left(heart, slots), top(heart, lineHeight), HEART_FILL_Z);
                }
            }
        });
    }

    private static HeartState state(int heart, float health) {
        // Each heart covers two health points. Example: health 7 gives hearts 0–2 full, heart 3
        // half (current 1) and heart 4 empty (current -1); a remainder under 1, such as 0.5, shows
        // as empty.
        float current = health - heart * 2.0f;
        if (current >= 2.0f) {
            return HeartState.FULL;
        }
        if (current >= 1.0f) {
            return HeartState.HALF;
        }
        return HeartState.EMPTY;
    }

    private static float left(int heart, int slots) {
        int row = heart / HEARTS_PER_ROW;
        int column = heart % HEARTS_PER_ROW;
        // A partial last row is centred on its own width. Example: with 15 slots, heart 12 is row
        // 1, column 2; rowSlots is 5, rowWidth is 9+4*8=41, and left is -20.5+16=-4.5.
        int rowSlots = Math.min(HEARTS_PER_ROW, slots - row * HEARTS_PER_ROW);
        int rowWidth = ICON_SIZE + (rowSlots - 1) * HEART_STEP;
        return -(rowWidth / 2.0f) + column * HEART_STEP;
    }

    private static float top(int heart, int lineHeight) {
        // Integer division picks the row; row 0 sits at 0 and each later row sits lineHeight
        // further toward negative y.
        return -(heart / HEARTS_PER_ROW) * lineHeight;
    }

    /**
     * Emits one quad as four vertices (bottom-left, bottom-right, top-right, top-left) spanning
     * the whole texture; flipU swaps the u ends to mirror it.
     */
    private static void drawHeart(VertexConsumer consumer, PoseStack.Pose pose, float left, float top, float z, boolean flipU) {
        float right = left + ICON_SIZE;
        float bottom = top + ICON_SIZE;
        float leftU = flipU ? 1.0f : 0.0f;
        float rightU = flipU ? 0.0f : 1.0f;

        consumer.addVertex(pose, left, bottom, z).setColor(-1).setUv(leftU, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, right, bottom, z).setColor(-1).setUv(rightU, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, right, top, z).setColor(-1).setUv(rightU, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, left, top, z).setColor(-1).setUv(leftU, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
    }

    private static void drawHalfHeart(VertexConsumer consumer, PoseStack.Pose pose, float left, float top, float z) {
        // The quad covers the left 5 of 9 units and the same 5/9 of the texture width, so the fill
        // is cut off rather than squeezed.
        float middle = left + 5.0f;
        float bottom = top + ICON_SIZE;
        float middleU = 5.0f / ICON_SIZE;

        consumer.addVertex(pose, left, bottom, z).setColor(-1).setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, middle, bottom, z).setColor(-1).setUv(middleU, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, middle, top, z).setColor(-1).setUv(middleU, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
        consumer.addVertex(pose, left, top, z).setColor(-1).setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0.0f, 0.0f, -1.0f);
    }

    private enum HeartState {
        FULL,
        HALF,
        EMPTY
    }
}
