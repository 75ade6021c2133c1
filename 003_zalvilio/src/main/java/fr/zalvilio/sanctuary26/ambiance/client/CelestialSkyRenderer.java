/*
 * Draws the CelestialClientSky snapshot on a sky sphere before translucent terrain: each node is a
 * camera-facing quad and each constellation a chain of thin quads between listed node indices.
 * Everything fades in with nightAlpha from the level clock. It is skipped by day, or without a
 * level, nodes or pose stack. The node picked by CelestialSpyglassSelection is drawn larger, and
 * all quads use one emissive translucent type at full brightness.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialConstellation;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialNode;
import fr.zalvilio.sanctuary26.sanctuary.client.CelestialClientSky;
import fr.zalvilio.sanctuary26.sanctuary.client.CelestialSpyglassSelection;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/** Renders celestial nodes and constellation lines on a sky dome at night. */
public final class CelestialSkyRenderer {
    private static final float RADIUS = 256.0F;
    /**
     * A plain white texture lets the vertex colour alone set each quad's colour.
     */
    private static final RenderType TYPE = RenderTypes.entityTranslucentEmissive(
            Identifier.withDefaultNamespace("textures/block/white_concrete.png")
    );

    private CelestialSkyRenderer() {
    }

    public static void register() {
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(CelestialSkyRenderer::render);
    }

    private static void render(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();
        // Taken once, so the callback draws nodes and constellations from the same state.
        CelestialClientSky.Snapshot sky = CelestialClientSky.snapshot();
        if (client.level == null || sky.nodes().isEmpty()) {
            return;
        }
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        float nightAlpha = nightAlpha(client.level.getDefaultClockTime(), partialTick);
        if (nightAlpha <= 0.01F) {
            return;
        }
        var pose = context.poseStack();
        if (pose == null) {
            return;
        }
        Camera camera = client.gameRenderer.mainCamera();
        // The camera's right and up axes make every star quad face the viewer.
        Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F).rotate(camera.rotation()).normalize();
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(camera.rotation()).normalize();
        context.submitNodeCollector().submitCustomGeometry(pose, TYPE, (entry, consumer) -> {
            for (CelestialNode node : sky.nodes()) drawStar(consumer, entry, node, right, up, nightAlpha);
            for (CelestialConstellation constellation : sky.constellations()) {
                drawConstellation(consumer, entry, sky.nodes(), constellation.nodes(), nightAlpha);
            }
        });
    }

    /**
     * Maps the clock to a day fraction; the term (1 − sin)/2 is 0 at tick 6000 and 1 at tick
     * 18000. The result is (term − 0.46) × 2.4, clamped to 0..1. Tick 12000 gives a term of 0.5,
     * so 0.096; tick 13000 gives about 0.63, so about 0.41.
     */
    private static float nightAlpha(long time, float partialTick) {
        float phase = (Math.floorMod(time, 24_000L) + partialTick) / 24_000.0F;
        float daylight = (float) ((-Math.sin(phase * Math.PI * 2.0D) + 1.0D) * 0.5D);
        return Math.max(0.0F, Math.min(1.0F, (daylight - 0.46F) * 2.4F));
    }

    private static void drawStar(VertexConsumer consumer, PoseStack.Pose pose, CelestialNode node,
                                 Vector3f right, Vector3f up, float nightAlpha) {
        Vector3f center = direction(node).mul(RADIUS);
        // Half-size grows with brightness from 0.22 to 0.6, and a selected node is 2.6 times
        // larger, so 1.56 at full brightness.
        float size = 0.22F + node.brightness() * 0.38F;
        boolean selected = node.id() == CelestialSpyglassSelection.selectedNodeId();
        if (selected) {
            size *= 2.6F;
        }
        Vector3f horizontal = new Vector3f(right).mul(size);
        Vector3f vertical = new Vector3f(up).mul(size);
        // Corners run bottom-left, bottom-right, top-right, top-left relative to the camera,
        // matching the UVs passed below.
        Vector3f p0 = new Vector3f(center).sub(horizontal).sub(vertical);
        Vector3f p1 = new Vector3f(center).add(horizontal).sub(vertical);
        Vector3f p2 = new Vector3f(center).add(horizontal).add(vertical);
        Vector3f p3 = new Vector3f(center).sub(horizontal).add(vertical);
        // Alpha combines the night fade with node brightness: brightness 0.5 at full night gives
        // 127.5, rounded to 128.
        int alpha = Math.max(0, Math.min(255, Math.round(255.0F * nightAlpha * node.brightness())));
        // Selected stars are drawn larger and in a warm highlight colour.
        int color = (alpha << 24) | (selected ? 0xFFF05A : node.color());
        vertex(consumer, pose, p0, color, 0, 1);
        vertex(consumer, pose, p1, color, 1, 1);
        vertex(consumer, pose, p2, color, 1, 0);
        vertex(consumer, pose, p3, color, 0, 0);
    }

    private static void drawConstellation(VertexConsumer consumer, PoseStack.Pose pose,
                                          List<CelestialNode> catalogue, List<Integer> ids,
                                          float nightAlpha) {
        // Constellation lines use a cyan colour at reduced alpha.
        int alpha = Math.max(0, Math.min(255, Math.round(210.0F * nightAlpha)));
        int color = (alpha << 24) | 0x66DDFF;
        // Entries are indices into the node list, joined in order: n entries make n − 1 segments.
        // A segment with an index out of range is skipped without breaking the rest of the chain.
        for (int i = 1; i < ids.size(); i++) {
            int firstIndex = ids.get(i - 1);
            int secondIndex = ids.get(i);
            if (firstIndex < 0 || firstIndex >= catalogue.size()
                    || secondIndex < 0 || secondIndex >= catalogue.size()) {
                continue;
            }
            Vector3f first = direction(catalogue.get(firstIndex)).mul(RADIUS - 0.35F);
            Vector3f second = direction(catalogue.get(secondIndex)).mul(RADIUS - 0.35F);
            // The offset is perpendicular to both the segment and the radial direction, giving a
            // ribbon 0.4 wide that faces the origin.
            Vector3f offset = new Vector3f(second).sub(first).cross(first).normalize().mul(0.20F);
            vertex(consumer, pose, new Vector3f(first).sub(offset), color, 0, 1);
            vertex(consumer, pose, new Vector3f(second).sub(offset), color, 1, 1);
            vertex(consumer, pose, new Vector3f(second).add(offset), color, 1, 0);
            vertex(consumer, pose, new Vector3f(first).add(offset), color, 0, 0);
        }
    }

    /**
     * Converts azimuth and altitude in degrees to a unit vector: azimuth 0 points along +Z, 90
     * along +X, and altitude 90 straight up. Azimuth 90 at altitude 0 gives (1, 0, 0).
     */
    private static Vector3f direction(CelestialNode node) {
        float azimuth = (float) Math.toRadians(node.azimuth());
        float altitude = (float) Math.toRadians(node.altitude());
        float horizontal = (float) Math.cos(altitude);
        return new Vector3f(
                horizontal * (float) Math.sin(azimuth),
                (float) Math.sin(altitude),
                horizontal * (float) Math.cos(azimuth)
        );
    }

    /**
     * Each vertex gets packed full light (0xF000F0), no overlay and an upward normal.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vector3f position,
                               int color, float u, float v) {
        consumer.addVertex(pose, position.x, position.y, position.z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
