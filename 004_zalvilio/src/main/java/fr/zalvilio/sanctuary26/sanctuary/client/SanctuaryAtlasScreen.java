/*
 * Draws a rotatable, tilted point-cloud view of a cached terrain snapshot, with marker, player and
 * trail overlays and a column of option buttons. Each frame, the render pass first refreshes
 * geometry from the map cache and projects the pivot to texture pixels. It then places a square
 * image so that the pivot lands at screen centre plus pan, and submits terrain and trail points to
 * one point-cloud render state before drawing markers and text. Input handlers and tick only
 * change view fields (zoom, pan, yaw, pitch, pivot) and copy them into static fields, so zoom, yaw
 * and pitch carry over to the next opening. While following is on, the pivot tracks the player
 * every frame until a pan drag or a movement key turns it off.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class SanctuaryAtlasScreen extends Screen {
    private static final int BACKDROP = 0x33000000;
    /**
     * Side of the virtual square texture in pixels; projected coordinates live in 0..1023 and are
     * scaled by drawSize/1023 onto the screen.
     */
    private static final int TEXTURE_SIZE = 1024;
    private static final float DEFAULT_ZOOM = 1.45F;
    private static final float MIN_ZOOM = 0.16F;
    private static final float MAX_ZOOM = 28.0F;
    /**
     * At or above this zoom viewCull drops points outside a radius; below it every point passes
     * the cull.
     */
    private static final float CLOSE_ZOOM_CULL_THRESHOLD = 6.0F;
    private static final float CLOSE_VIEW_PADDING_BLOCKS = 96.0F;
    private static final float DEFAULT_YAW = 45.0F;
    private static final float DEFAULT_PITCH = 0.58F;
    private static final float MIN_PITCH = 0.24F;
    private static final float MAX_PITCH = 1.08F;
    /**
     * Degrees of yaw per dragged pixel, so a 10 px horizontal drag turns the map 3.4 degrees.
     */
    private static final float ROTATE_SPEED = 0.34F;
    /**
     * Pitch added per dragged pixel, so a 10 px vertical drag adds 0.04 before clamping to
     * [MIN_PITCH, MAX_PITCH].
     */
    private static final float PITCH_SPEED = 0.004F;
    /**
     * mapPitch maps the normalised look 0..1 linearly between these two values to get the vertical
     * squash of the ground plane.
     */
    private static final float MAP_HORIZON_PITCH = 0.16F;
    private static final float MAP_TOP_PITCH = 1.08F;
    /**
     * Multiplies block height differences from the anchor before projection, and also sizes the
     * height pixel range handed to the point cloud.
     */
    private static final float HEIGHT_EXAGGERATION = 0.52F;
    private static final float HEIGHT_DEPTH_WEIGHT = 0.05F;
    private static final float TRAIL_POINT_ALPHA = 0.86F;
    private static final float TRAIL_POINT_SPACING = 1.15F;
    private static final int TRAIL_POINT_COLOR = 0xFFFFE36E;
    private static final int MAX_TRAIL_SEGMENT_STEPS = 64;
    /**
     * Cap on snapshot points per frame; trail points are added outside this count.
     */
    private static final int MAX_TERRAIN_POINTS_PER_FRAME = 160_000;

    /**
     * Static, so these values outlive the screen and seed the next instance; the constructor
     * zeroes pan, so only zoom, yaw and pitch are actually restored.
     */
    private static float rememberedZoom = DEFAULT_ZOOM;
    private static float rememberedPanX;
    private static float rememberedPanY;
    private static float rememberedYaw = DEFAULT_YAW;
    private static float rememberedPitch = DEFAULT_PITCH;

    private final Screen parent;
    private SanctuaryAtlasMapSnapshot snapshot;
    private float mapCenterX;
    private float mapCenterZ;
    private float mapSpan = 1.0F;
    private float pivotWorldX;
    private float pivotWorldZ;
    private int pivotWorldY;
    /**
     * Texture-pixel position of the pivot; starts at the texture centre until
     * updatePivotProjection runs on the first frame with a snapshot.
     */
    private float pivotPixelX = TEXTURE_SIZE / 2.0F;
    private float pivotPixelY = TEXTURE_SIZE / 2.0F;
    private int mapMinY;
    /**
     * Starts at 1 so height ranges built as max(1, mapMaxY - mapMinY) stay positive before a
     * snapshot is read.
     */
    private int mapMaxY = 1;
    private int mapAnchorY;
    private float zoom = rememberedZoom;
    private float panX = rememberedPanX;
    private float panY = rememberedPanY;
    private float yaw = rememberedYaw;
    private float pitch = rememberedPitch;
    private boolean dragging;
    /**
     * While true, updateMapGeometry moves the pivot to the player on every frame.
     */
    private boolean followPlayer = true;
    /**
     * Mouse button that started the current drag, or -1 when no drag is active.
     */
    private int dragButton = -1;

    public SanctuaryAtlasScreen() {
        this(null);
    }

    /**
     * The pivot starts at the snapshot centre and middle height, then is replaced by the player
     * position if a player exists, so the map opens on the player when possible.
     */
    public SanctuaryAtlasScreen(final Screen parent) {
        super(Component.translatable("screen.sanctuary.atlas"));
        this.parent = parent;
        final Minecraft client = Minecraft.getInstance();
        this.snapshot = SanctuaryAtlasMapCache.snapshot(client);
        // The cache may have no snapshot yet; the pivot then stays at zero until a player or a
        // later snapshot supplies one.
        if (this.snapshot != null) {
            this.pivotWorldX = this.snapshot.centerX();
            this.pivotWorldZ = this.snapshot.centerZ();
            this.pivotWorldY = Math.round((this.snapshot.minY() + this.snapshot.maxY()) * 0.5F);
        }
        // Overrides the remembered pan copied by the field initializers, so each opening starts
        // with the pivot centred.
        this.panX = 0.0F;
        this.panY = 0.0F;
        this.recenterPivotToPlayer(client);
    }

    @Override
    protected void init() {
        this.rebuildAtlasControls();
    }

    @Override
    public void tick() {
        super.tick();
        // Also checked before the key reads below because tick runs even while the map is still
        // loading.
        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        // Movement keys pan the view pivot relative to the current map rotation.
        float forward = (this.minecraft.options.keyUp.isDown() ? 1.0F : 0.0F)
                - (this.minecraft.options.keyDown.isDown() ? 1.0F : 0.0F);
        float right = (this.minecraft.options.keyRight.isDown() ? 1.0F : 0.0F)
                - (this.minecraft.options.keyLeft.isDown() ? 1.0F : 0.0F);
        if (forward == 0.0F && right == 0.0F) {
            return;
        }
        // Normalising keeps diagonals at the same speed, e.g. up plus right gives 0.707 on each
        // axis instead of 1.
        final float length = (float) Math.sqrt(forward * forward + right * right);
        forward /= length;
        right /= length;
        final float radians = (float) Math.toRadians(this.yaw);
        final float sin = (float) Math.sin(radians);
        final float cos = (float) Math.cos(radians);
        // Faster when zoomed out: at zoom 1.45 this is 18/1.45 ≈ 12.4 blocks per tick, at zoom 28
        // it clamps up to 0.75, and at zoom 0.16 it clamps down to 18.
        final float speed = clamp(18.0F / this.zoom, 0.75F, 18.0F);
        // Example at yaw 45 with up plus right held: sin = cos ≈ 0.707, so the X change is 0 and
        // the Z change is -1 × speed, i.e. straight along -Z.
        this.pivotWorldX += (-sin * forward + cos * right) * speed;
        this.pivotWorldZ += (-cos * forward - sin * right) * speed;
        this.panX = 0.0F;
        this.panY = 0.0F;
        // Key movement stops following the player; centerView turns following back on.
        this.followPlayer = false;
        this.rememberView();
    }

    /**
     * Rebuilds every widget from scratch so labels reflect current option values; each button's
     * handler changes one option and calls this again.
     */
    private void rebuildAtlasControls() {
        this.clearWidgets();
        // Buttons form a 134 px column near the right edge, never closer than 8 px to the left
        // edge on narrow screens.
        final int x = Math.max(8, this.width - 142);
        int y = 8;
        this.addRenderableWidget(Button.builder(this.hudModeLabel(), button -> {
            SanctuaryAtlasOptions.cycleHudMode();
            this.rebuildAtlasControls();
        }).bounds(x, y, 134, 18).build());
        y += 20;
        this.addRenderableWidget(Button.builder(this.hudStyleLabel(), button -> {
            SanctuaryAtlasOptions.cycleHudStyle();
            this.rebuildAtlasControls();
        }).bounds(x, y, 134, 18).build());
        y += 20;
        this.addRenderableWidget(Button.builder(this.hudAnchorLabel(), button -> {
            SanctuaryAtlasOptions.cycleHudAnchor();
            this.rebuildAtlasControls();
        }).bounds(x, y, 134, 18).build());
        y += 20;
        if (SanctuaryAtlasOptions.anyMarkerLayerAvailable()) {
            this.addRenderableWidget(Button.builder(this.markerLabelsLabel(), button -> {
                SanctuaryAtlasOptions.toggleMarkerLabels();
                this.rebuildAtlasControls();
            }).bounds(x, y, 134, 18).build());
            // The marker-label button is followed by a 24 px step instead of 20, leaving a gap
            // before the filter buttons.
            y += 24;
        }
        // Only filters reported as available get a button, so the column length varies with what
        // SanctuaryAtlasOptions exposes.
        for (final SanctuaryAtlasOptions.Filter filter : SanctuaryAtlasOptions.Filter.values()) {
            if (SanctuaryAtlasOptions.available(filter)) {
                final SanctuaryAtlasOptions.Filter current = filter;
                this.addRenderableWidget(Button.builder(this.filterLabel(current), button -> {
                    SanctuaryAtlasOptions.toggle(current);
                    this.rebuildAtlasControls();
                }).bounds(x, y, 134, 18).build());
                y += 20;
            }
        }
        // The Done button is centred along the bottom edge and stays at least 6 px from the top on
        // very short screens.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, Math.max(6, this.height - 28), 200, 20).build());
    }

    private Component hudModeLabel() {
        return Component.translatable("screen.sanctuary.atlas.hud_mode",
                Component.translatable(SanctuaryAtlasOptions.hudMode().translationKey()));
    }

    private Component hudStyleLabel() {
        return Component.translatable("screen.sanctuary.atlas.hud_style",
                Component.translatable(SanctuaryAtlasOptions.hudStyle().translationKey()));
    }

    private Component hudAnchorLabel() {
        return Component.translatable("screen.sanctuary.atlas.hud_anchor",
                Component.translatable(SanctuaryAtlasOptions.hudAnchor().translationKey()));
    }

    private Component markerLabelsLabel() {
        return Component.translatable("screen.sanctuary.atlas.marker_labels",
                Component.translatable(SanctuaryAtlasOptions.showMarkerLabels()
                        ? "screen.sanctuary.atlas.enabled"
                        : "screen.sanctuary.atlas.disabled"));
    }

    private Component filterLabel(final SanctuaryAtlasOptions.Filter filter) {
        return Component.translatable("screen.sanctuary.atlas.filter", Component.translatable(filter.translationKey()),
                Component.translatable(SanctuaryAtlasOptions.enabled(filter)
                        ? "screen.sanctuary.atlas.enabled"
                        : "screen.sanctuary.atlas.disabled"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        // The same key that opens the atlas also closes it, and this check runs before the reset
        // keys.
        if (SanctuaryClient.isOpenAtlasKey(event)) {
            this.onClose();
            return true;
        }
        // R, C and Home each reset the whole view and turn player following back on.
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_R || event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_C
                || event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_HOME) {
            this.centerView();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // parent is null when the no-argument constructor was used, so closing then sets no
            // screen.
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Widgets get the click first, so pressing a button never starts a drag.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        // Only left, right and middle buttons start a drag; the button is stored so mouseDragged
        // knows whether to rotate or pan.
        if (event.button() != 0 && event.button() != 1 && event.button() != 2) {
            return false;
        }
        this.dragging = true;
        this.dragButton = event.button();
        return true;
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dragX, final double dragY) {
        if (this.dragging) {
            // Left drag rotates and tilts without touching followPlayer; right or middle drag pans
            // in screen pixels and stops following.
            if (this.dragButton == 0) {
                this.yaw = wrapYaw(this.yaw + (float) dragX * ROTATE_SPEED);
                this.pitch = clamp(this.pitch + (float) dragY * PITCH_SPEED, MIN_PITCH, MAX_PITCH);
            } else {
                this.followPlayer = false;
                this.panX += (float) dragX;
                this.panY += (float) dragY;
            }
            this.rememberView();
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        // Any release ends the drag, whatever button is let go.
        if (this.dragging) {
            this.dragging = false;
            this.dragButton = -1;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // A purely horizontal scroll is ignored and any negative scrollY zooms out. Because 1.14
        // × 0.88 ≈ 1.003, an in-then-out pair drifts slightly.
        if (scrollY == 0.0) {
            return false;
        }
        // One notch in turns 1.45 into about 1.653; the result is clamped to [0.16, 28].
        final float factor = scrollY > 0.0 ? 1.14F : 0.88F;
        this.zoom = clamp(this.zoom * factor, MIN_ZOOM, MAX_ZOOM);
        this.rememberView();
        return true;
    }

    @Override
    public void removed() {
        // Saves the view when the screen is taken down, however it was closed.
        this.rememberView();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float tickDelta) {
        graphics.fill(0, 0, this.width, this.height, BACKDROP);
        final Minecraft client = Minecraft.getInstance();
        // Without a player or snapshot, only the title and load progress are drawn, plus the
        // widgets.
        if (!this.updateMapGeometry(client)) {
            this.drawLoadingState(graphics, client);
            super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
            return;
        }

        // Side of the on-screen texture square: at 854×480 and zoom 1.45 it is round(480 × 1.08 ×
        // 1.45) = 752, never below 96.
        final int baseSize = Math.max(96, Math.round(Math.min(this.width, this.height) * 1.08F * this.zoom));
        // Places the texture so the pivot pixel sits at screen centre plus pan, e.g. a pivot at
        // pixel 512 with baseSize 752 gives 427 - 376.4 → 51 on an 854 px-wide screen.
        final int drawX = Math.round(this.width * 0.5F + this.panX - this.pivotPixelX / (TEXTURE_SIZE - 1F) * baseSize);
        final int drawY = Math.round(this.height * 0.5F + this.panY - this.pivotPixelY / (TEXTURE_SIZE - 1F) * baseSize);
        // Order matters for layering: points first, then markers, the player icon and the status
        // text, with the widgets drawn last by super.
        this.submitPointCloud(graphics, client, drawX, drawY, baseSize);
        this.drawMarkerOverlays(graphics, client, drawX, drawY, baseSize);
        this.drawPlayerMarker(graphics, client, drawX, drawY, baseSize);
        this.drawStatus(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
    }

    private boolean updateMapGeometry(final Minecraft client) {
        if (client.player == null) {
            return false;
        }
        final SanctuaryAtlasMapSnapshot latestSnapshot = SanctuaryAtlasMapCache.snapshot(client);
        // A null result from the cache keeps the previous snapshot instead of blanking the map.
        if (latestSnapshot != null && latestSnapshot != this.snapshot) {
            this.snapshot = latestSnapshot;
        }
        if (this.snapshot == null) {
            return false;
        }

        // Following must update the pivot before the pivot is projected below, or the map would
        // lag one frame behind the player.
        if (this.followPlayer) {
            this.recenterPivotToPlayer(client);
        }
        this.mapCenterX = this.snapshot.centerX();
        this.mapCenterZ = this.snapshot.centerZ();
        this.mapSpan = this.snapshot.span();
        this.mapMinY = this.snapshot.minY();
        this.mapMaxY = this.snapshot.maxY();
        // Heights are measured against the pivot's Y, so terrain at the pivot's height gets a zero
        // height offset and heightT 0.5.
        this.mapAnchorY = this.pivotWorldY;
        this.updatePivotProjection();
        return true;
    }

    private void submitPointCloud(final GuiGraphicsExtractor graphics, final Minecraft client, final int drawX, final int drawY,
            final int drawSize) {
        // The scissor is the texture square clipped to the screen; if nothing of it is on screen,
        // no points are built at all.
        final int scissorLeft = clamp(drawX, 0, this.width);
        final int scissorTop = clamp(drawY, 0, this.height);
        final int scissorRight = clamp(drawX + drawSize, 0, this.width);
        final int scissorBottom = clamp(drawY + drawSize, 0, this.height);
        if (scissorRight <= scissorLeft || scissorBottom <= scissorTop) {
            return;
        }

        final float drawScale = drawSize / (TEXTURE_SIZE - 1F);
        final float projectedSpan = this.projectedSpan();
        // Texture pixels per block; with a projected span of 1468 this is about 0.572, and
        // multiplying by drawScale gives screen pixels per block.
        final float worldToTextureScale = 839.68F / projectedSpan;
        final float worldToScreenScale = worldToTextureScale * drawScale;
        final float heightPixelRange = Math.max(1, this.mapMaxY - this.mapMinY) * HEIGHT_EXAGGERATION
                * worldToScreenScale;
        // The texture centre on screen is clamped to the 16-bit range because the render state
        // packs it into shorts.
        final int centerX = clamp(Math.round(drawX + TEXTURE_SIZE / 2.0F * drawScale), Short.MIN_VALUE, Short.MAX_VALUE);
        final int centerY = clamp(Math.round(drawY + TEXTURE_SIZE / 2.0F * drawScale), Short.MIN_VALUE, Short.MAX_VALUE);
        // Scale and height range are stored as fixed-point shorts using the render state's packing
        // factors, saturating at the short limits through packShort.
        final int packedScale = packShort(worldToScreenScale * SanctuaryAtlasPointCloudRenderState.WORLD_SCALE_PACK);
        final int packedHeightRange = packShort(heightPixelRange * SanctuaryAtlasPointCloudRenderState.HEIGHT_RANGE_PACK);
        final float radians = (float) Math.toRadians(this.yaw);
        final float sinYaw = (float) Math.sin(radians);
        final float cosYaw = (float) Math.cos(radians);
        // Pitch goes to the render state normalised to 0..1 by MAX_PITCH, the same value mapPitch
        // receives in project.
        final float normalizedPitch = this.pitch / MAX_PITCH;
        final var builder = SanctuaryAtlasPointCloudRenderState.builder(centerX, centerY, packedScale, packedHeightRange,
                sinYaw, cosYaw, normalizedPitch);

        final int heightRange = Math.max(1, this.mapMaxY - this.mapMinY);
        final ViewCull viewCull = this.viewCull(worldToScreenScale);
        final float radiusScale = pointRadiusScale(worldToScreenScale);
        int submittedTerrainPoints = 0;
        // Priority points go first and regular points second, sharing one counter, so
        // MAX_TERRAIN_POINTS_PER_FRAME only ever drops regular points. Trail points are not counted.
        submittedTerrainPoints = this.submitSnapshotPoints(builder, heightRange, radiusScale, true, submittedTerrainPoints,
                viewCull);
        this.submitSnapshotPoints(builder, heightRange, radiusScale, false, submittedTerrainPoints, viewCull);
        this.submitPlayerTrail(client, builder, heightRange);

        final ScreenRectangle scissor = new ScreenRectangle(scissorLeft, scissorTop,
                scissorRight - scissorLeft, scissorBottom - scissorTop);
        // An empty builder is not submitted, e.g. when every point was culled or hidden.
        if (!builder.isEmpty()) {
            SanctuaryAtlasGuiRenderAccess.submit(graphics, builder.build(graphics.pose(), scissor));
        }
    }

    /**
     * Filters run in order priority, cull, discovery and then the cap, so skipped points never use
     * up the per-frame budget; the running count is returned for the next pass.
     */
    private int submitSnapshotPoints(final SanctuaryAtlasPointCloudRenderState.Builder builder, final int heightRange,
            final float radiusScale, final boolean priority, int submittedTerrainPoints, final ViewCull viewCull) {
        for (final SanctuaryAtlasMapSnapshot.Point point : this.snapshot.points()) {
            if (point.priority() != priority) {
                continue;
            }
            if (!viewCull.contains(point.worldX(), point.worldZ())) {
                continue;
            }
            if (!point.discovered() && !SanctuaryAtlasOptions.showSeedTerrain()) {
                continue;
            }
            // Once the cap is hit the loop stops at once, so later points in snapshot order are
            // the ones dropped.
            if (submittedTerrainPoints >= MAX_TERRAIN_POINTS_PER_FRAME) {
                return submittedTerrainPoints;
            }
            final float heightT = relativeHeightT(point.y(), this.mapAnchorY, heightRange);
            // Positions go relative to the snapshot centre, and the radius is scaled by zoom
            // through radiusScale.
            builder.point(point.worldX() - this.mapCenterX, point.worldZ() - this.mapCenterZ, heightT,
                    point.radius() * radiusScale, point.color());
            submittedTerrainPoints++;
        }
        return submittedTerrainPoints;
    }

    // When zoomed in, only points within a radius around the visible world center are submitted.
    private ViewCull viewCull(final float worldToScreenScale) {
        if (this.zoom < CLOSE_ZOOM_CULL_THRESHOLD) {
            return ViewCull.disabled();
        }
        final float radians = (float) Math.toRadians(this.yaw);
        final float sin = (float) Math.sin(radians);
        final float cos = (float) Math.cos(radians);
        // This undoes the screen pan. X goes through the plain scale and Y through the scale times
        // the projected pitch, floored at 0.18 so a flat view does not blow the offset up. The result
        // is then rotated back by yaw into world axes around the pivot.
        final float rotatedX = -this.panX / Math.max(0.001F, worldToScreenScale);
        final float rotatedZ = -this.panY / Math.max(0.001F,
                worldToScreenScale * Math.max(0.18F, mapPitch(this.pitch / MAX_PITCH)));
        final float localX = rotatedX * cos + rotatedZ * sin;
        final float localZ = -rotatedX * sin + rotatedZ * cos;
        final float centerX = this.pivotWorldX + localX;
        final float centerZ = this.pivotWorldZ + localZ;
        // Example at zoom 6 on an 854×480 screen with about 1.74 screen px per block: 854 / 1.74 ×
        // 0.72 + 96 ≈ 450 blocks.
        final float visibleRadius = Math.max(this.width, this.height) / Math.max(0.001F, worldToScreenScale)
                * 0.72F + CLOSE_VIEW_PADDING_BLOCKS;
        return new ViewCull(true, centerX, centerZ, visibleRadius * visibleRadius);
    }

    private void submitPlayerTrail(final Minecraft client, final SanctuaryAtlasPointCloudRenderState.Builder builder,
            final int heightRange) {
        if (!SanctuaryAtlasOptions.showTrail()) {
            return;
        }
        final List<SanctuaryAtlasVisitedChunks.PlayerTrailPoint> trail = SanctuaryAtlasVisitedChunks
                .currentPlayerTrail(client);
        if (trail.isEmpty()) {
            return;
        }
        // Each trail point fades by how much experience the player has gained since it was
        // recorded.
        final int currentXp = SanctuaryAtlasVisitedChunks.playerExperience(client);
        // A single recorded point has no segment to interpolate, so it is drawn once on its own.
        if (trail.size() == 1) {
            final SanctuaryAtlasVisitedChunks.PlayerTrailPoint point = trail.get(0);
            this.submitTrailPoint(builder, point.x(), point.y(), point.z(), point.xpAt(), currentXp, heightRange);
            return;
        }
        for (int index = 1; index < trail.size(); index++) {
            final SanctuaryAtlasVisitedChunks.PlayerTrailPoint start = trail.get(index - 1);
            final SanctuaryAtlasVisitedChunks.PlayerTrailPoint end = trail.get(index);
            final float dx = end.x() - start.x();
            final float dy = end.y() - start.y();
            final float dz = end.z() - start.z();
            // Spacing uses horizontal distance only; Y changes are interpolated but do not add
            // steps.
            final float distance = (float) Math.sqrt(dx * dx + dz * dz);
            // About one point per 1.15 blocks: 10 blocks gives 9 steps, 100 blocks is capped at
            // 64, and 0 blocks still gives 1 step.
            final int steps = Math.max(1, Math.min(MAX_TRAIL_SEGMENT_STEPS,
                    Math.round(distance / TRAIL_POINT_SPACING)));
            // Both ends are included, so a point shared by two segments is submitted twice.
            for (int step = 0; step <= steps; step++) {
                final float t = step / (float) steps;
                final float x = start.x() + dx * t;
                final float y = start.y() + dy * t;
                final float z = start.z() + dz * t;
                // Experience is interpolated along the segment too, so the fade runs smoothly
                // between recorded points.
                final int xpAt = Math.round(start.xpAt() + (end.xpAt() - start.xpAt()) * t);
                this.submitTrailPoint(builder, x, y, z, xpAt, currentXp, heightRange);
            }
        }
    }

    private void submitTrailPoint(final SanctuaryAtlasPointCloudRenderState.Builder builder, final float worldX,
            final float worldY, final float worldZ, final int xpAt, final int currentXp, final int heightRange) {
        // Age is the experience gained since the point over the fade amount, clamped to 0..1; a
        // point recorded above the current experience gets age 0 and full alpha.
        final float age = clamp((currentXp - xpAt) / (float) SanctuaryAtlasVisitedChunks.PLAYER_TRAIL_FADE_XP, 0.0F, 1.0F);
        final float alpha = TRAIL_POINT_ALPHA * (1.0F - age);
        // Points below 0.02 alpha are skipped, i.e. once age exceeds about 0.977.
        if (alpha <= 0.02F) {
            return;
        }
        // Trail points use the same height mapping as terrain so they sit on the surface at the
        // same level.
        final float heightT = relativeHeightT(Math.round(worldY), this.mapAnchorY, heightRange);
        builder.point(worldX - this.mapCenterX, worldZ - this.mapCenterZ, heightT,
                0.55F, withAlpha(TRAIL_POINT_COLOR, alpha));
    }

    private void drawMarkerOverlays(final GuiGraphicsExtractor graphics, final Minecraft client, final int drawX,
            final int drawY, final int drawSize) {
        final boolean showLabels = SanctuaryAtlasOptions.showMarkerLabels();
        for (final SanctuaryAtlasMarkerLayer.Marker marker : SanctuaryAtlasMarkerLayer.visibleMarkers(client)) {
            final ProjectedPoint point = this.project(marker.x(), marker.z(), marker.y());
            // Converts texture pixels to screen pixels with the same drawX, drawY and drawSize as
            // the point cloud, so markers line up with the terrain.
            final int x = drawX + Math.round(point.x() / (TEXTURE_SIZE - 1F) * drawSize);
            final int y = drawY + Math.round(point.y() / (TEXTURE_SIZE - 1F) * drawSize);
            SanctuaryAtlasMarkerOverlay.drawMarker(graphics, this.font, marker, x, y, 1.0F, showLabels,
                    0, 0, this.width, this.height);
        }
    }

    private void drawLoadingState(final GuiGraphicsExtractor graphics, final Minecraft client) {
        final SanctuaryAtlasMapSession session = SanctuaryAtlasMapCache.session(client);
        // Without a session only a plain loading line is shown; otherwise the phase and a rounded
        // percent, e.g. progress 0.375 shows 38.
        final Component state = session == null
                ? Component.translatable("screen.sanctuary.atlas.loading")
                : Component.translatable("screen.sanctuary.atlas.loading_progress", session.phaseLabel(),
                        Math.round(session.progress() * 100.0F));
        graphics.text(this.font, this.title, 12, 12, 0xFFE8E8DD);
        graphics.text(this.font, state, 12, 28, 0xFF9EA9A8);
    }

    private void drawStatus(final GuiGraphicsExtractor graphics) {
        graphics.text(this.font, this.title, 12, 12, 0xFFE8E8DD);
        graphics.text(this.font, Component.translatable("screen.sanctuary.atlas.point_count", this.snapshot.pointCount()),
                12, 28, 0xFF9EA9A8);
        // The progress line at y 42 appears only when the client has progress data.
        SanctuaryClientProgress.snapshot().ifPresent(progress -> graphics.text(
                this.font,
                Component.translatable(
                        "screen.sanctuary.atlas.progress",
                        progress.stardust(),
                        progress.level(),
                        progress.stage()),
                12,
                42,
                0xFF9EA9A8));
        graphics.text(this.font, Component.translatable("screen.sanctuary.atlas.controls"), 12,
                this.height - 40, 0xFF9EA9A8);
    }

    /**
     * Turns a world position into texture pixels using the current yaw, pitch and span; the pivot,
     * markers and player all go through here.
     */
    private ProjectedPoint project(final float worldX, final float worldZ, final int height) {
        final float dx = worldX - this.mapCenterX;
        final float dz = worldZ - this.mapCenterZ;
        final float radians = (float) Math.toRadians(this.yaw);
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        // Rotates the offset from the map centre by yaw; viewCull applies the inverse rotation to
        // map the pan back into world axes.
        final float rotatedX = dx * cos - dz * sin;
        final float rotatedZ = dx * sin + dz * cos;
        final float heightOffset = (height - this.mapAnchorY) * HEIGHT_EXAGGERATION;
        final float projectedSpan = this.projectedSpan();
        final float look = this.pitch / MAX_PITCH;
        final float projectionPitch = mapPitch(look);
        final float scale = 839.68F / projectedSpan;
        final float x = TEXTURE_SIZE / 2.0F + rotatedX * scale;
        // Ground depth is squashed by the pitch factor and raised by the exaggerated height.
        // Example at yaw 0 with scale 0.572: a point 100 blocks east at anchor height lands at x =
        // 512 + 57.2.
        final float y = TEXTURE_SIZE / 2.0F + rotatedZ * projectionPitch * scale - heightOffset * scale;
        final float depth = rotatedZ + heightOffset * HEIGHT_DEPTH_WEIGHT;
        return new ProjectedPoint(x, y, depth);
    }

    /**
     * World length that must fit across the texture: the larger of 1.42 × span and the pitched
     * span plus exaggerated height, plus a 48-block margin. Example: span 1000, heights -64..320,
     * pitch 0.58 gives max(1420, 654 + 199.7) + 48 = 1468.
     */
    private float projectedSpan() {
        final float projectionPitch = mapPitch(this.pitch / MAX_PITCH);
        return Math.max(
                this.mapSpan * 1.42F,
                this.mapSpan * projectionPitch + Math.max(1, this.mapMaxY - this.mapMinY) * HEIGHT_EXAGGERATION)
                + 48.0F;
    }

    /**
     * Must run after the snapshot fields and mapAnchorY are updated, because project reads them.
     */
    private void updatePivotProjection() {
        final ProjectedPoint point = this.project(this.pivotWorldX, this.pivotWorldZ, this.pivotWorldY);
        this.pivotPixelX = point.x();
        this.pivotPixelY = point.y();
    }

    private void drawPlayerMarker(final GuiGraphicsExtractor graphics, final Minecraft client, final int drawX, final int drawY,
            final int drawSize) {
        final ProjectedPoint point = this.playerProjection(client);
        final int x = drawX + Math.round(point.x() / (TEXTURE_SIZE - 1F) * drawSize);
        final int y = drawY + Math.round(point.y() / (TEXTURE_SIZE - 1F) * drawSize);
        // The player icon is skipped once its centre is more than 8 px outside the screen.
        if (x < -8 || y < -8 || x > this.width + 8 || y > this.height + 8) {
            return;
        }
        SanctuaryAtlasMarkerOverlay.drawPlayer(graphics, this.font, x, y, 1.0F,
                SanctuaryAtlasOptions.showMarkerLabels(), 0, 0, this.width, this.height);
    }

    private ProjectedPoint playerProjection(final Minecraft client) {
        // Without a player the marker falls back to the pivot position.
        if (client.player == null) {
            return this.project(this.pivotWorldX, this.pivotWorldZ, this.pivotWorldY);
        }
        return this.project((float) client.player.getX(), (float) client.player.getZ(), client.player.getBlockY());
    }

    /**
     * Resets zoom, pan, yaw and pitch to defaults, turns following on, and saves the result so the
     * next opening also starts reset.
     */
    private void centerView() {
        this.followPlayer = true;
        this.recenterPivotToPlayer(Minecraft.getInstance());
        this.zoom = DEFAULT_ZOOM;
        this.panX = 0.0F;
        this.panY = 0.0F;
        this.yaw = DEFAULT_YAW;
        this.pitch = DEFAULT_PITCH;
        this.rememberView();
    }

    /**
     * Called after every view change, so the static values never trail the live ones.
     */
    private void rememberView() {
        rememberedZoom = this.zoom;
        rememberedPanX = this.panX;
        rememberedPanY = this.panY;
        rememberedYaw = this.yaw;
        rememberedPitch = this.pitch;
    }

    /**
     * Leaves the pivot where it is when there is no player.
     */
    private void recenterPivotToPlayer(final Minecraft client) {
        if (client.player == null) {
            return;
        }
        this.pivotWorldX = (float) client.player.getX();
        this.pivotWorldZ = (float) client.player.getZ();
        this.pivotWorldY = client.player.getBlockY();
        // Also updates the anchor so heights follow the player's level before the next geometry
        // update.
        this.mapAnchorY = this.pivotWorldY;
    }

    /**
     * Replaces the colour's alpha byte: alpha 0.86 becomes round(219.3) = 219 in the top byte,
     * keeping the low 24 bits.
     */
    private static int withAlpha(final int color, final float alpha) {
        return (clampColor(Math.round(alpha * 255.0F)) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Rounds, then saturates to the short range instead of wrapping, so a huge scale becomes
     * 32767.
     */
    private static int packShort(final float value) {
        return clamp(Math.round(value), Short.MIN_VALUE, Short.MAX_VALUE);
    }

    /**
     * Point radius grows with zoom but stays within 1.4..22, e.g. 1.74 px per block gives about
     * 1.83.
     */
    private static float pointRadiusScale(final float worldToScreenScale) {
        return clamp(worldToScreenScale * 1.05F, 1.4F, 22.0F);
    }

    /**
     * Maps Y to 0..1 around the anchor at 0.5: with range 384, Y 100 against anchor 64 gives 0.5 +
     * 36/384 ≈ 0.594, and anything more than half the range away is clamped.
     */
    private static float relativeHeightT(final int y, final int pivotY, final int heightRange) {
        return clamp(0.5F + (float) (y - pivotY) / Math.max(1, heightRange), 0.0F, 1.0F);
    }

    /**
     * Default pitch 0.58 gives look 0.537 and 0.16 + 0.537 × 0.92 ≈ 0.654.
     */
    private static float mapPitch(final float look) {
        return MAP_HORIZON_PITCH + clamp(look, 0.0F, 1.0F) * (MAP_TOP_PITCH - MAP_HORIZON_PITCH);
    }

    /**
     * Keeps yaw in [0, 360): -10 becomes 350 and 370 becomes 10.
     */
    private static float wrapYaw(final float value) {
        final float wrapped = value % 360.0F;
        return wrapped < 0.0F ? wrapped + 360.0F : wrapped;
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clampColor(final int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * A disabled cull accepts every point; an enabled one accepts points within the radius,
     * compared squared to avoid a square root.
     */
    private record ViewCull(boolean enabled, float centerX, float centerZ, float radiusSquared) {
        private static ViewCull disabled() {
            return new ViewCull(false, 0.0F, 0.0F, 0.0F);
        }

        private boolean contains(final float worldX, final float worldZ) {
            if (!this.enabled) {
                return true;
            }
            final float dx = worldX - this.centerX;
            final float dz = worldZ - this.centerZ;
            return dx * dx + dz * dz <= this.radiusSquared;
        }
    }

    /**
     * x and y are texture-pixel coordinates; depth is rotatedZ plus a small weight on the height
     * offset.
     */
    private record ProjectedPoint(float x, float y, float depth) {
    }
}
