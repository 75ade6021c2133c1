/*
 * Renders a client-side atlas HUD element each frame, either as a full-screen projection or as a
 * small square minimap. `render` first checks visibility and fetches the cached map snapshot.
 * Without a snapshot it asks the cache to build one and shows a loading panel instead. With one,
 * it builds a viewport and a camera-dependent geometry, then draws terrain points and the player
 * trail as one batched point cloud, followed by markers and the player marker. World positions are
 * projected into a 1024-wide texture space centred on 512 and scaled onto the screen by `drawSize
 * / 1023`. A non-blank `sanctuary.atlas.smokeHud` system property forces rendering and logs one
 * line after the first rendered frame.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

final class SanctuaryAtlasHud {
    /**
     * Shared by both priority passes in `submitPointCloud`; trail points are not counted against
     * it.
     */
    private static final int MAX_TERRAIN_POINTS_PER_FRAME = 160_000;
    /**
     * Base trail opacity, later reduced by the trail's experience-based age and by the horizon
     * fade.
     */
    private static final float TRAIL_POINT_ALPHA = 0.86F;
    private static final int TRAIL_POINT_COLOR = 0xFFFFE36E;
    /**
     * Caps interpolation steps per trail segment, so segments longer than about 64 * 1.15 blocks
     * are drawn with wider spacing.
     */
    private static final int MAX_TRAIL_SEGMENT_STEPS = 64;
    /**
     * Set after the first smoke log so the message is written only once while the class stays
     * loaded.
     */
    private static boolean smokeLogged;

    private SanctuaryAtlasHud() {
    }

    /**
     * Appends `render` as the last HUD element, under the mod's `atlas_hud` id.
     */
    static void register() {
        HudElementRegistry.addLast(
                SanctuaryMod.id("atlas_hud"),
                SanctuaryAtlasHud::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (!shouldRender(client)) {
            return;
        }

        // A null snapshot means no map is ready yet, so an auto-build is requested and a progress
        // panel is shown instead of the map.
        SanctuaryAtlasMapSnapshot snapshot = SanctuaryAtlasMapCache.snapshot(client);
        if (snapshot == null) {
            SanctuaryAtlasMapCache.ensureAutoBuild(client);
            drawLoading(graphics, client);
            return;
        }

        SanctuaryAtlasOptions.HudStyle style = forcedStyle();
        HudViewport viewport = HudViewport.create(
                graphics.guiWidth(),
                graphics.guiHeight(),
                style,
                SanctuaryAtlasOptions.hudAnchor());
        // Returns null when there is no player.
        OverlayGeometry geometry = OverlayGeometry.create(client, snapshot, style);
        if (geometry == null) {
            return;
        }

        // Only the minimap gets a tinted background and a frame; the projection style draws
        // straight over the whole screen.
        if (style == SanctuaryAtlasOptions.HudStyle.MINIMAP) {
            graphics.fill(
                    viewport.left(),
                    viewport.top(),
                    viewport.right(),
                    viewport.bottom(),
                    0x6A071114);
            graphics.outline(
                    viewport.left(),
                    viewport.top(),
                    viewport.viewportWidth(),
                    viewport.viewportHeight(),
                    0xAA8DD8DF);
        }

        int drawSize = viewport.drawSize();
        // Offsets the texture so that the pivot pixel lands on the viewport centre; with
        // pivotPixelX 512 and drawSize 1023, drawX = centerX - 512.
        int drawX = Math.round(viewport.centerX() - geometry.pivotPixelX() / 1023F * drawSize);
        int drawY = Math.round(viewport.centerY() - geometry.pivotPixelY() / 1023F * drawSize);
        int points = submitPointCloud(graphics, client, snapshot, geometry, viewport, drawX, drawY, drawSize);
        drawMarkerOverlays(graphics, client, snapshot, geometry, viewport, drawX, drawY, drawSize);
        drawPlayerMarker(graphics, client, geometry, viewport, drawX, drawY, drawSize, style);
        // The point count here covers terrain points only and excludes the trail.
        if (smokeHudEnabled() && !smokeLogged) {
            smokeLogged = true;
            SanctuaryMod.LOGGER.info("[{}] Atlas HUD smoke rendered {} points in {} mode.",
                    "Sanctuary",
                    points,
                    style.name().toLowerCase());
        }
    }

    /**
     * A property value of "minimap", in any letter case, forces the minimap; every other value,
     * blank included, falls back to the configured style.
     */
    private static SanctuaryAtlasOptions.HudStyle forcedStyle() {
        String smoke = System.getProperty("sanctuary.atlas.smokeHud", "");
        return "minimap".equalsIgnoreCase(smoke)
                ? SanctuaryAtlasOptions.HudStyle.MINIMAP
                : SanctuaryAtlasOptions.hudStyle();
    }

    /**
     * Any non-blank value turns smoke mode on, whatever the value is.
     */
    private static boolean smokeHudEnabled() {
        return !System.getProperty("sanctuary.atlas.smokeHud", "").isBlank();
    }

    /**
     * The HUD is hidden while any screen is open or when there is no player or level. Smoke mode
     * then overrides the configured mode, including DISABLED.
     */
    private static boolean shouldRender(Minecraft client) {
        if (client.player == null || client.level == null || client.gui.screen() != null) {
            return false;
        }
        if (smokeHudEnabled()) {
            return true;
        }
        return switch (SanctuaryAtlasOptions.hudMode()) {
            case DISABLED -> false;
            case HOLD -> SanctuaryClient.isAtlasPreviewHeld();
            case ENABLED -> true;
        };
    }

    /**
     * Scrolling adjusts the HUD zoom only while the atlas preview key is held; returning true
     * tells the caller the scroll was consumed.
     */
    static boolean handleScroll(double verticalAmount) {
        if (!SanctuaryClient.isAtlasPreviewHeld() || verticalAmount == 0.0D) {
            return false;
        }
        SanctuaryAtlasOptions.adjustHudZoom(verticalAmount);
        return true;
    }

    private static void drawLoading(GuiGraphicsExtractor graphics, Minecraft client) {
        SanctuaryAtlasMapSession session = SanctuaryAtlasMapCache.session(client);
        int centerX = graphics.guiWidth() / 2;
        // Panel width is the GUI width minus 64, clamped to 172..300; a GUI width of 480 gives
        // 416, which is clamped to 300.
        int width = Math.min(300, Math.max(172, graphics.guiWidth() - 64));
        int left = centerX - width / 2;
        int top = Math.max(28, graphics.guiHeight() / 2 - 28);
        // With no session the text shows plain loading and the bar stays empty.
        float progress = session == null ? 0.0F : session.progress();

        graphics.fill(left, top, left + width, top + 56, 0x66000000);
        graphics.centeredText(client.font, Component.translatable("screen.sanctuary.atlas"), centerX, top + 9, 0xFFEDEDE5);
        graphics.centeredText(client.font, session == null
                ? Component.translatable("screen.sanctuary.atlas.loading")
                : Component.translatable("screen.sanctuary.atlas.loading_progress", session.phaseLabel(), Math.round(progress * 100.0F)),
                centerX,
                top + 23,
                0xFF9EA9A8);
        graphics.fill(left + 14, top + 39, left + width - 14, top + 47, 0x66000000);
        // The fill spans (width - 30) * progress pixels; a width of 300 and progress 0.5 give 135
        // pixels.
        graphics.fill(left + 15, top + 40, left + 15 + Math.round((width - 30) * progress), top + 46, 0xFF74D7DC);
    }

    private static int submitPointCloud(GuiGraphicsExtractor graphics,
                                        Minecraft client,
                                        SanctuaryAtlasMapSnapshot snapshot,
                                        OverlayGeometry geometry,
                                        HudViewport viewport,
                                        int drawX,
                                        int drawY,
                                        int drawSize) {
        // drawScale converts texture pixels to GUI pixels. worldToTextureScale fits projectedSpan
        // blocks into 839.68 texture pixels, so their product converts blocks to GUI pixels.
        float drawScale = drawSize / 1023F;
        float projectedSpan = projectedSpan(snapshot, geometry.lookDown());
        float worldToTextureScale = 839.68F / projectedSpan;
        float worldToScreenScale = worldToTextureScale * drawScale;
        // Uses the same 0.52 height factor as `project`, so the vertical offsets of points match
        // the projected marker positions.
        float heightPixelRange = Math.max(1, snapshot.maxY() - snapshot.minY()) * 0.52F * worldToScreenScale;
        // The screen position of texture pixel 512 becomes the rotation centre, clamped to the
        // signed 16-bit range.
        int centerX = clamp(Math.round(drawX + 512.0F * drawScale), Short.MIN_VALUE, Short.MAX_VALUE);
        int centerY = clamp(Math.round(drawY + 512.0F * drawScale), Short.MIN_VALUE, Short.MAX_VALUE);
        float radians = (float) Math.toRadians(geometry.yaw());

        // Scale values are multiplied by the render state's pack constants, then rounded and
        // clamped to short range by `packShort`; yaw is passed as its sine and cosine.
        SanctuaryAtlasPointCloudRenderState.Builder builder = SanctuaryAtlasPointCloudRenderState.builder(
                centerX,
                centerY,
                packShort(worldToScreenScale * SanctuaryAtlasPointCloudRenderState.WORLD_SCALE_PACK),
                packShort(heightPixelRange * SanctuaryAtlasPointCloudRenderState.HEIGHT_RANGE_PACK),
                (float) Math.sin(radians),
                (float) Math.cos(radians),
                geometry.lookDown());
        // At least 1, so `relativeHeightT` never divides by zero on a flat snapshot.
        int heightRange = Math.max(1, snapshot.maxY() - snapshot.minY());
        ViewCull cull = viewCull(client, worldToScreenScale, viewport.cullSize());
        // The per-point radius factor follows the zoom but stays within 1.4..22 GUI pixels per
        // unit of point radius.
        float radiusScale = clamp(worldToScreenScale * 1.05F, 1.4F, 22.0F);
        // Two passes share one running count, so the 160,000 cap covers both. Priority points
        // are added first and non-priority points after them, so the cap only ever drops
        // non-priority points.
        int submitted = submitSnapshotPoints(snapshot, geometry, builder, heightRange, radiusScale, true, 0, cull);
        submitted = submitSnapshotPoints(snapshot, geometry, builder, heightRange, radiusScale, false, submitted, cull);
        submitPlayerTrail(client, snapshot, geometry, builder, heightRange);

        // Nothing is submitted when every point was culled or faded out.
        if (!builder.isEmpty()) {
            SanctuaryAtlasGuiRenderAccess.submit(graphics, builder.build(graphics.pose(), viewport.scissor()));
        }
        return submitted;
    }

    /**
     * Adds the snapshot points that match the priority flag, lie inside the cull circle, and are
     * discovered unless seed terrain is shown. Returns the updated running count.
     */
    private static int submitSnapshotPoints(SanctuaryAtlasMapSnapshot snapshot,
                                            OverlayGeometry geometry,
                                            SanctuaryAtlasPointCloudRenderState.Builder builder,
                                            int heightRange,
                                            float radiusScale,
                                            boolean priority,
                                            int submitted,
                                            ViewCull cull) {
        // Fades the whole map as the camera looks toward the horizon; see `mapAlpha`.
        float horizonAlpha = mapAlpha(geometry.lookDown());
        for (SanctuaryAtlasMapSnapshot.Point point : snapshot.points()) {
            if (point.priority() != priority
                    || !cull.contains(point.worldX(), point.worldZ())
                    || !point.discovered() && !SanctuaryAtlasOptions.showSeedTerrain()) {
                continue;
            }
            // The cap is checked only after filtering, so filtered points never use up the budget.
            if (submitted >= MAX_TERRAIN_POINTS_PER_FRAME) {
                break;
            }

            int color = withMultipliedAlpha(point.color(), horizonAlpha);
            // Points whose alpha drops to 4 or less after the horizon fade are skipped and not
            // counted.
            if ((color >>> 24) <= 4) {
                continue;
            }

            // Coordinates are passed relative to the snapshot centre, and rotation is left to the
            // render state through the sine and cosine given to the builder.
            builder.point(point.worldX() - snapshot.centerX(),
                    point.worldZ() - snapshot.centerZ(),
                    relativeHeightT(point.y(), geometry.pivotY(), heightRange),
                    point.radius() * radiusScale,
                    color);
            submitted++;
        }
        return submitted;
    }

    /**
     * A single trail point is drawn on its own. Otherwise each consecutive pair is resampled by
     * horizontal distance, and both ends of every segment are emitted, so shared vertices are
     * drawn twice.
     */
    private static void submitPlayerTrail(Minecraft client,
                                          SanctuaryAtlasMapSnapshot snapshot,
                                          OverlayGeometry geometry,
                                          SanctuaryAtlasPointCloudRenderState.Builder builder,
                                          int heightRange) {
        if (!SanctuaryAtlasOptions.showTrail()) {
            return;
        }
        List<SanctuaryAtlasVisitedChunks.PlayerTrailPoint> trail =
                SanctuaryAtlasVisitedChunks.currentPlayerTrail(client);
        if (trail.isEmpty()) {
            return;
        }

        // The current experience total serves as the clock that ages trail points.
        int currentXp = SanctuaryAtlasVisitedChunks.playerExperience(client);
        if (trail.size() == 1) {
            SanctuaryAtlasVisitedChunks.PlayerTrailPoint point = trail.get(0);
            submitTrailPoint(snapshot, geometry, builder, point.x(), point.y(), point.z(), point.xpAt(), currentXp, heightRange);
            return;
        }

        for (int index = 1; index < trail.size(); index++) {
            SanctuaryAtlasVisitedChunks.PlayerTrailPoint start = trail.get(index - 1);
            SanctuaryAtlasVisitedChunks.PlayerTrailPoint end = trail.get(index);
            float dx = end.x() - start.x();
            float dy = end.y() - start.y();
            float dz = end.z() - start.z();
            // Only horizontal distance sets the step count; 10 blocks gives round(10 / 1.15) = 9
            // steps, which is 10 points including both ends.
            int steps = Math.max(1, Math.min(MAX_TRAIL_SEGMENT_STEPS,
                    Math.round((float) Math.sqrt(dx * dx + dz * dz) / 1.15F)));
            for (int step = 0; step <= steps; step++) {
                float t = step / (float) steps;
                submitTrailPoint(snapshot,
                        geometry,
                        builder,
                        start.x() + dx * t,
                        start.y() + dy * t,
                        start.z() + dz * t,
                        Math.round(start.xpAt() + (end.xpAt() - start.xpAt()) * t),
                        currentXp,
                        heightRange);
            }
        }
    }

    private static void submitTrailPoint(SanctuaryAtlasMapSnapshot snapshot,
                                         OverlayGeometry geometry,
                                         SanctuaryAtlasPointCloudRenderState.Builder builder,
                                         float x,
                                         float y,
                                         float z,
                                         int xpAt,
                                         int currentXp,
                                         int heightRange) {
        // Age is the fraction of PLAYER_TRAIL_FADE_XP gained since the point was stamped. If the
        // stamp is above the current total, age clamps to 0 and the point shows at full opacity.
        float age = clamp((currentXp - xpAt) / (float) SanctuaryAtlasVisitedChunks.PLAYER_TRAIL_FADE_XP, 0.0F, 1.0F);
        float alpha = TRAIL_POINT_ALPHA * (1.0F - age) * mapAlpha(geometry.lookDown());
        // Nearly invisible points are dropped to keep the batch small.
        if (alpha <= 0.02F) {
            return;
        }

        // The trail uses a fixed radius of 0.55 and does not scale with `radiusScale` like terrain
        // points do.
        builder.point(x - snapshot.centerX(),
                z - snapshot.centerZ(),
                relativeHeightT(Math.round(y), geometry.pivotY(), heightRange),
                0.55F,
                withAlpha(TRAIL_POINT_COLOR, alpha));
    }

    /**
     * Projects each visible marker into texture space, converts it to GUI pixels with the same
     * drawX/drawY/drawSize mapping as the point cloud, and passes the viewport bounds to the
     * marker drawer.
     */
    private static void drawMarkerOverlays(GuiGraphicsExtractor graphics,
                                           Minecraft client,
                                           SanctuaryAtlasMapSnapshot snapshot,
                                           OverlayGeometry geometry,
                                           HudViewport viewport,
                                           int drawX,
                                           int drawY,
                                           int drawSize) {
        float alpha = mapAlpha(geometry.lookDown());
        for (SanctuaryAtlasMarkerLayer.Marker marker : SanctuaryAtlasMarkerLayer.visibleMarkers(client)) {
            ProjectedPoint point = project(snapshot, geometry, marker.x(), marker.z(), marker.y());
            int x = drawX + Math.round(point.x() / 1023F * drawSize);
            int y = drawY + Math.round(point.y() / 1023F * drawSize);
            SanctuaryAtlasMarkerOverlay.drawMarker(graphics,
                    client.font,
                    marker,
                    x,
                    y,
                    alpha,
                    SanctuaryAtlasOptions.showMarkerLabels(),
                    viewport.left(),
                    viewport.top(),
                    viewport.right(),
                    viewport.bottom());
        }
    }

    /**
     * Builds a circle in world blocks around the player. Its radius is the viewport size in blocks
     * times 0.82, plus a 96-block margin; a size of 132 at scale 2 gives 66 * 0.82 + 96 = 150.12
     * blocks. The square is stored so `contains` needs no square root.
     */
    private static ViewCull viewCull(Minecraft client, float scale, int viewportSize) {
        if (client.player == null) {
            return ViewCull.disabled();
        }
        // Flooring the scale at 0.001 keeps the division finite when the scale is zero.
        float radius = viewportSize / Math.max(0.001F, scale) * 0.82F + 96.0F;
        return new ViewCull(true, (float) client.player.getX(), (float) client.player.getZ(), radius * radius);
    }

    private static void drawPlayerMarker(GuiGraphicsExtractor graphics,
                                         Minecraft client,
                                         OverlayGeometry geometry,
                                         HudViewport viewport,
                                         int drawX,
                                         int drawY,
                                         int drawSize,
                                         SanctuaryAtlasOptions.HudStyle style) {
        // In first person the projection style omits the player marker.
        if (style == SanctuaryAtlasOptions.HudStyle.PROJECTION && client.options.getCameraType().isFirstPerson()) {
            return;
        }
        int x = drawX + Math.round(geometry.playerPixelX() / 1023F * drawSize);
        int y = drawY + Math.round(geometry.playerPixelY() / 1023F * drawSize);
        // The marker is drawn only if it lies within 8 pixels of the viewport edges.
        if (x < viewport.left() - 8 || y < viewport.top() - 8
                || x > viewport.right() + 8 || y > viewport.bottom() + 8) {
            return;
        }
        SanctuaryAtlasMarkerOverlay.drawPlayer(graphics,
                client.font,
                x,
                y,
                mapAlpha(geometry.lookDown()),
                SanctuaryAtlasOptions.showMarkerLabels(),
                viewport.left(),
                viewport.top(),
                viewport.right(),
                viewport.bottom());
    }

    /**
     * Rotates the offset from the snapshot centre by the camera yaw. X maps directly to texture
     * space. Texture Y combines the rotated Z, foreshortened by `mapPitch`, with the height above
     * the pivot, which moves points up the screen. The third value is a depth estimate.
     */
    private static ProjectedPoint project(SanctuaryAtlasMapSnapshot snapshot,
                                          OverlayGeometry geometry,
                                          float worldX,
                                          float worldZ,
                                          int height) {
        float dx = worldX - snapshot.centerX();
        float dz = worldZ - snapshot.centerZ();
        float radians = (float) Math.toRadians(geometry.yaw());
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float rotatedX = dx * cos - dz * sin;
        float rotatedZ = dx * sin + dz * cos;
        float heightOffset = (height - geometry.pivotY()) * 0.52F;
        float scale = 839.68F / projectedSpan(snapshot, geometry.lookDown());
        return new ProjectedPoint(512F + rotatedX * scale,
                512F + rotatedZ * mapPitch(geometry.lookDown()) * scale - heightOffset * scale,
                rotatedZ + heightOffset * 0.05F);
    }

    /**
     * The span is capped at 3232 blocks. The result is the larger of span * 1.42, which is about
     * the diagonal of a rotated square, and the foreshortened span plus height extent, plus a
     * 48-block margin. For span 1000, lookDown 1 and height range 256, max(1420, 1080 + 133.12) +
     * 48 = 1468.
     */
    private static float projectedSpan(SanctuaryAtlasMapSnapshot snapshot, float lookDown) {
        float pitch = mapPitch(lookDown);
        float localSpan = Math.min(snapshot.span(), 3232.0F);
        return Math.max(localSpan * 1.42F,
                localSpan * pitch + Math.max(1, snapshot.maxY() - snapshot.minY()) * 0.52F) + 48.0F;
    }

    /**
     * Converts the player's yaw into a map rotation in [0, 360).
     */
    private static float cameraYaw(Minecraft client) {
        return client.player == null ? 0.0F : wrapYaw(180.0F - client.player.getYRot());
    }

    private static float cameraLookDown(Minecraft client) {
        // Pitch 4 maps to 0 and pitch 58 maps to 1, with smoothstep easing; pitch 31 gives 0.5.
        return client.player == null ? 0.0F : smooth((client.player.getXRot() - 4.0F) / 54.0F);
    }

    private static float mapPitch(float lookDown) {
        // Ranges from 0.16 when looking at the horizon to about 1.08 when looking straight down.
        return 0.16F + clamp(lookDown, 0.0F, 1.0F) * 0.9200001F;
    }

    private static float mapAlpha(float lookDown) {
        // Zero at lookDown 0.04 and fully opaque from 0.36 upward.
        return smooth((lookDown - 0.04F) / 0.32F);
    }

    /**
     * Smoothstep 3t² - 2t³ on the clamped input.
     */
    private static float smooth(float value) {
        float clamped = clamp(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Gives 0.5 at the pivot height; a point heightRange/2 above the pivot reaches 1, and anything
     * beyond is clamped.
     */
    private static float relativeHeightT(int y, int pivotY, int heightRange) {
        return clamp(0.5F + (y - pivotY) / (float) Math.max(1, heightRange), 0.0F, 1.0F);
    }

    /**
     * Replaces the colour's alpha with the given fraction of 255.
     */
    private static int withAlpha(int color, float alpha) {
        return clamp(Math.round(alpha * 255.0F), 0, 255) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Scales the existing alpha instead; an alpha of 255 times 0.5 gives round(127.5) = 128.
     */
    private static int withMultipliedAlpha(int color, float multiplier) {
        return clamp(Math.round((color >>> 24) * multiplier), 0, 255) << 24 | (color & 0x00FFFFFF);
    }

    private static int packShort(float value) {
        return clamp(Math.round(value), Short.MIN_VALUE, Short.MAX_VALUE);
    }

    private static float wrapYaw(float value) {
        // Java's % keeps the sign of the dividend, so -90 becomes -90 here and is then shifted to
        // 270.
        float wrapped = value % 360.0F;
        return wrapped < 0.0F ? wrapped + 360.0F : wrapped;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Holds the camera rotation, how far down it looks, the player's block Y as the height pivot,
     * and where the pivot and player fall in texture space; `create` sets the pivot and player
     * pixels to the same point.
     */
    private record OverlayGeometry(float yaw,
                                   float lookDown,
                                   int pivotY,
                                   float pivotPixelX,
                                   float pivotPixelY,
                                   float playerPixelX,
                                   float playerPixelY) {
        static OverlayGeometry create(Minecraft client,
                                      SanctuaryAtlasMapSnapshot snapshot,
                                      SanctuaryAtlasOptions.HudStyle style) {
            if (client.player == null) {
                return null;
            }
            float yaw = cameraYaw(client);
            // The minimap is always drawn as if looking straight down.
            float lookDown = style == SanctuaryAtlasOptions.HudStyle.MINIMAP ? 1.0F : cameraLookDown(client);
            int pivotY = client.player.getBlockY();
            // `project` reads only yaw, lookDown and pivotY from the geometry, so the 512
            // placeholders do not affect the pivot computed next.
            OverlayGeometry seed = new OverlayGeometry(yaw, lookDown, pivotY, 512F, 512F, 512F, 512F);
            ProjectedPoint pivot = project(snapshot,
                    seed,
                    (float) client.player.getX(),
                    (float) client.player.getZ(),
                    pivotY);
            return new OverlayGeometry(yaw, lookDown, pivotY, pivot.x(), pivot.y(), pivot.x(), pivot.y());
        }
    }

    /**
     * A disabled cull accepts every point.
     */
    private record ViewCull(boolean enabled, float centerX, float centerZ, float radiusSquared) {
        static ViewCull disabled() {
            return new ViewCull(false, 0.0F, 0.0F, 0.0F);
        }

        boolean contains(float x, float z) {
            if (!enabled) {
                return true;
            }
            float dx = x - centerX;
            float dz = z - centerZ;
            return dx * dx + dz * dz <= radiusSquared;
        }
    }

    /**
     * In projection style the viewport is the whole screen, with a draw size of at least 96 scaled
     * by overlay zoom. The minimap is a square whose side is a third of the shorter screen edge,
     * clamped to 84..132. A 427x240 GUI gives 80, which is raised to 84, and a draw size of 462 at
     * zoom 1.
     */
    private record HudViewport(int left, int top, int viewportWidth, int viewportHeight, int drawSize) {
        static HudViewport create(int width,
                                  int height,
                                  SanctuaryAtlasOptions.HudStyle style,
                                  SanctuaryAtlasOptions.HudAnchor anchor) {
            if (style == SanctuaryAtlasOptions.HudStyle.PROJECTION) {
                int draw = Math.max(96, Math.round(Math.min(width, height) * 1.08F * SanctuaryAtlasOptions.overlayZoom()));
                return new HudViewport(0, 0, width, height, draw);
            }
            int size = clamp(Math.min(width, height) / 3, 84, 132);
            int margin = 8;
            int left;
            int top;
            switch (anchor) {
                case TOP_LEFT -> {
                    left = margin;
                    top = margin;
                }
                case TOP_CENTER -> {
                    left = (width - size) / 2;
                    top = margin;
                }
                case TOP_RIGHT -> {
                    left = width - size - margin;
                    top = margin;
                }
                case CENTER_LEFT -> {
                    left = margin;
                    top = (height - size) / 2;
                }
                case CENTER_RIGHT -> {
                    left = width - size - margin;
                    top = (height - size) / 2;
                }
                case BOTTOM_LEFT -> {
                    left = margin;
                    top = height - size - margin;
                }
                case BOTTOM_RIGHT -> {
                    left = width - size - margin;
                    top = height - size - margin;
                }
                // Sits 42 pixels above the bottom instead of the usual 8-pixel margin.
                case OFFHAND -> {
                    left = margin;
                    top = height - size - 42;
                }
                case ABOVE_HEALTH -> {
                    left = (width - size) / 2;
                    // Kept at least one margin below the top on very short screens.
                    top = Math.max(margin, height - size - 48);
                }
                // Any other anchor falls back to the top-centre position.
                default -> {
                    left = (width - size) / 2;
                    top = margin;
                }
            }
            // Draw size never drops below the viewport side, so the texture always at least fills
            // the minimap.
            int draw = Math.max(size, Math.round(size * 5.5F * SanctuaryAtlasOptions.minimapZoom()));
            return new HudViewport(left, top, size, size, draw);
        }

        int right() {
            return left + viewportWidth;
        }

        int bottom() {
            return top + viewportHeight;
        }

        /**
         * The longer side sets the cull radius, so culling covers the whole rectangle.
         */
        int cullSize() {
            return Math.max(viewportWidth, viewportHeight);
        }

        float centerX() {
            return left + viewportWidth * 0.5F;
        }

        float centerY() {
            return top + viewportHeight * 0.5F;
        }

        /**
         * Clips the point cloud to the viewport.
         */
        ScreenRectangle scissor() {
            return new ScreenRectangle(left, top, viewportWidth, viewportHeight);
        }
    }

    /**
     * X and Y are in 1024-wide texture space, with 512 at the snapshot centre before pivot
     * alignment.
     */
    private record ProjectedPoint(float x, float y, float depth) {
    }
}
