/*
 * Client screen for editing and voting on constellations: the left area plots the synced sky
 * snapshot and the right sidebar holds a name box and buttons. Every button and every sky click
 * becomes a CelestialActionPayload carrying an action string, a shape id, a node id and a name, so
 * the screen never changes the sky itself and only reads CelestialClientSky snapshots. init asks
 * for a sync, tick swaps in a newer snapshot and wraps the two browsing indices, and
 * extractRenderState and mouseClicked recompute the same layout from width and height on each
 * call.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialConstellation;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialDraft;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialNode;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialProposal;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialRequestSyncPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Menu céleste principal. Le planisphère est affiché à gauche, les actions dans le panneau de droite.
 */
public final class CelestialSkyScreen extends Screen {
    private final Screen parent;
    private MultiLineEditBox name;
    /**
     * Starts from whatever snapshot exists when the screen is built; tick replaces it once
     * CelestialClientSky hands out a different object.
     */
    private CelestialClientSky.Snapshot rendered = CelestialClientSky.snapshot();
    /**
     * Positions in the constellations and proposals lists, kept in range by normalize; the
     * previous and next buttons move them by one.
     */
    private int activeIndex;
    private int proposalIndex;

    public CelestialSkyScreen(Screen parent) {
        super(Component.translatable("screen.sanctuary.celestial.title"));
        this.parent = parent;
    }

    @Override protected void init() {
        int panelWidth = 170;
        // Same formula as sidebarLeft in extractRenderState and mouseClicked; the three must agree so
        // buttons sit in the drawn panel. Example: width 400 gives 202, while any width below 368
        // pins it at 170.
        int panelX = Math.max(panelWidth, this.width - panelWidth - 28);
        // Single-line name field capped at 48 characters; its text is only read when the propose
        // button sends the finish action.
        this.name = MultiLineEditBox.builder().setX(panelX + 8).setY(39)
                .setPlaceholder(Component.translatable("screen.sanctuary.celestial.name"))
                .setShowBackground(true).setShowDecorations(true)
                .build(this.font, 174, 5 * 5,
                        Component.translatable("screen.sanctuary.celestial.name"));
        this.name.setCharacterLimit(48);
        this.name.setLineLimit(1);
        this.addRenderableWidget(this.name);

        // A shapeId of -1 means no shape: new begins a draft with no base, while revise passes the
        // browsed constellation's id, which is also -1 when that list is empty.
        this.addButton(panelX + 8, 69, 84, "new", b -> send("begin", -1, -1, ""));
        this.addButton(panelX + 98, 69, 84, "revise", b -> send("begin", selectedActiveId(), -1, ""));
        this.addButton(panelX + 8, 94, 84, "undo", b -> send("undo", -1, -1, ""));
        this.addButton(panelX + 98, 94, 84, "cancel", b -> send("cancel", -1, -1, ""));
        this.addButton(panelX + 8, 119, 174, "propose",
                b -> send("finish", -1, -1, name.getValue()));
        // Browsing stays local: the index moves by one and normalize wraps it, so previous on the
        // first proposal lands on the last one.
        this.addButton(panelX + 8, 162, 39, "previous", b -> { proposalIndex--; normalize(); });
        this.addButton(panelX + 51, 162, 39, "support", b -> send("support", selectedProposalId(), -1, ""));
        this.addButton(panelX + 94, 162, 39, "contest", b -> send("contest", selectedProposalId(), -1, ""));
        this.addButton(panelX + 137, 162, 45, "next", b -> { proposalIndex++; normalize(); });
        this.addButton(panelX + 8, 207, 39, "previous", b -> { activeIndex--; normalize(); });
        this.addButton(panelX + 51, 207, 82, "archive", b -> send("archive", selectedActiveId(), -1, ""));
        this.addButton(panelX + 137, 207, 45, "next", b -> { activeIndex++; normalize(); });
        // Done sits at y 232, or 29 pixels above the bottom edge on screens taller than 261.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(panelX + 8, Math.max(232, this.height - 29), 174, 20).build());
        // Until the server answers, the snapshot may not be ready and the sky area shows the
        // loading text instead of stars.
        requestSync();
    }

    private void addButton(int x, int y, int width, String suffix, Button.OnPress press) {
        this.addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.celestial." + suffix), press)
                .bounds(x, y, width, 20).build());
    }

    /**
     * A reference comparison is enough to spot a new snapshot; normalize then fits both indices to
     * the new list sizes, e.g. activeIndex 4 with three constellations becomes 1.
     */
    @Override public void tick() {
        CelestialClientSky.Snapshot latest = CelestialClientSky.snapshot();
        if (latest != this.rendered) {
            this.rendered = latest;
            normalize();
        }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xF00A0B14);
        // Layout shared with mouseClicked: the sky spans from x 8 to sidebarLeft - 15 and the sidebar
        // starts at sidebarLeft.
        int sidebarLeft = Math.max(170, width - 198), margin = 8, top = 29;
        graphics.fill(margin - 1, top - 1, sidebarLeft - 6, height - margin, 0xFF040711);
        graphics.outline(margin - 1, top - 1, sidebarLeft - 13, height - 36, 0xFF58657E);
        graphics.fill(sidebarLeft, top - 1, width - 7, height - margin, 0xFFC6C6C6);
        graphics.outline(sidebarLeft, top - 1, width - sidebarLeft - 7, height - 36, 0xFF373737);
        graphics.centeredText(font, this.title, width / 2, 9, 0xFFFFEE77);
        drawSky(graphics, margin, top, sidebarLeft - 15, height - 38);

        // Shows 0 stardust when no progress snapshot is present.
        long balance = SanctuaryClientProgress.snapshot().map(p -> p.stardust()).orElse(0L);
        graphics.text(font, Component.translatable("screen.sanctuary.celestial.balance", balance),
                sidebarLeft + 8, 15, 0xFFFFD65C);
        drawSidebar(graphics, sidebarLeft);
        // Widgets are drawn last, so the buttons and the name box sit above the filled panels.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawSky(GuiGraphicsExtractor graphics, int left, int top, int width, int height) {
        if (!this.rendered.ready()) {
            graphics.centeredText(font, Component.translatable("screen.sanctuary.celestial.loading"),
                    left + width / 2, top + height / 2, 0xFFAAAAAA);
            return;
        }
        // Alpha grows with brightness: 0 gives 0x90, 1 gives 0xFF, and 0.5 gives 0x90 + 55 = 0xC7
        // after truncation; nodes brighter than 0.82 get a 2x2 square instead of one pixel.
        for (CelestialNode node : this.rendered.nodes()) {
            int sx = mapX(node, left, width), sy = mapY(node, top, height);
            int alpha = (int) (0x90 + node.brightness() * 0x6F);
            int color = (alpha << 24) | node.color();
            graphics.fill(sx, sy, sx + (node.brightness() > 0.82f ? 2 : 1), sy + (node.brightness() > 0.82f ? 2 : 1), color);
        }
        // Active shapes are drawn first, then proposals, then the draft, so where lines overlap
        // the later colour is the one seen.
        for (CelestialConstellation shape : this.rendered.constellations())
            drawPath(graphics, shape.nodes(), left, top, width, height, 0xFF55D9FF);
        for (CelestialProposal shape : this.rendered.proposals())
            drawPath(graphics, shape.nodes(), left, top, width, height, 0xFFFF78C8);
        CelestialDraft draft = this.rendered.draft();
        if (draft != null)
            drawPath(graphics, draft.nodes(), left, top, width, height, 0xFFFFFF55);
    }

    private void drawSidebar(GuiGraphicsExtractor graphics, int left) {
        CelestialDraft draft = this.rendered.draft();
        // Shows the draft's node count and spent amount, or two zeros when no draft exists.
        graphics.text(font, Component.translatable("screen.sanctuary.celestial.draft",
                draft == null ? 0 : draft.nodes().size(), draft == null ? 0 : draft.spent()),
                left + 8, 143, 0xFF303030);
        CelestialProposal proposal = selectedProposal();
        graphics.text(font, proposal == null
                        ? Component.translatable("screen.sanctuary.celestial.no_proposal")
                        : Component.literal("#" + proposal.id() + " " + proposal.name()),
                left + 8, 187, 0xFF4B2050);
        if (proposal != null)
            graphics.text(font, Component.translatable("screen.sanctuary.celestial.votes",
                    proposal.supports(), proposal.contests()), left + 8, 197, 0xFF555555);

        CelestialConstellation active = selectedActive();
        graphics.text(font, active == null
                        ? Component.translatable("screen.sanctuary.celestial.no_constellation")
                        : Component.literal("#" + active.id() + " " + active.name()),
                left + 8, 232, 0xFF205269);
        graphics.text(font, Component.translatable("screen.sanctuary.celestial.archives",
                this.rendered.archives().size()), left + 8, 244, 0xFF777777);
    }

    /**
     * Widgets get the click first; the sky only reacts while a draft exists and the snapshot is
     * ready, and only to clicks inside the same sky rectangle drawSky uses.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        if (this.rendered.draft() == null || !this.rendered.ready()) return false;
        int sidebarLeft = Math.max(170, width - 198), left = 8, top = 29, skyWidth = sidebarLeft - 15, skyHeight = height - 38;
        if (event.x() < left || event.x() >= left + skyWidth || event.y() < top || event.y() >= top + skyHeight) return false;
        // Starting at 49 makes the pick radius just under 7 pixels; the nearest node wins, ties
        // keep the one listed first, and its id is sent with the point action.
        CelestialNode best = null; double bestD = 7 * 7;
        for (CelestialNode node : this.rendered.nodes()) {
            double dx = event.x() - mapX(node, left, skyWidth), dy = event.y() - mapY(node, top, skyHeight);
            double d = dx * dx + dy * dy;
            if (d < bestD) { bestD = d; best = node; }
        }
        if (best == null) return false;
        send("point", -1, best.id(), ""); return true;
    }

    /**
     * Ids are positions in the snapshot's node list; each consecutive pair becomes one segment, a
     * pair with an id outside the list is skipped, and a path of fewer than two ids draws nothing.
     */
    private void drawPath(GuiGraphicsExtractor g, List<Integer> ids, int left, int top, int w, int h, int color) {
        for (int index = 1; index < ids.size(); index++) {
            if (ids.get(index - 1) < 0 || ids.get(index - 1) >= this.rendered.nodes().size()
                    || ids.get(index) < 0 || ids.get(index) >= this.rendered.nodes().size()) continue;
            CelestialNode a = this.rendered.nodes().get(ids.get(index - 1));
            CelestialNode b = this.rendered.nodes().get(ids.get(index));
            drawLine(g, mapX(a, left, w), mapY(a, top, h), mapX(b, left, w), mapY(b, top, h), color);
        }
    }

    /**
     * Plots one pixel per step along the longer axis, e.g. (0,0) to (4,2) takes four steps and
     * fills y 0, 0, 1, 1, 2; zero-length segments and those longer than 400 steps are not drawn.
     */
    private static void drawLine(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        if (steps == 0 || steps > 400) return;
        for (int i = 0; i <= steps; i++) {
            int x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            g.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Azimuth -180 maps to the left edge and 180 to the right one; with width 201, azimuth 0 lands
     * at left + 100.
     */
    private static int mapX(CelestialNode node, int left, int width) {
        return left + Math.round((node.azimuth() + 180f) / 360f * (width - 1));
    }
    /**
     * Altitude 90 maps to the top row and altitude 5 to the bottom row, since the scale spans 85
     * degrees; lower altitudes fall below the sky area.
     */
    private static int mapY(CelestialNode node, int top, int height) {
        return top + Math.round((90f - node.altitude()) / 85f * (height - 1));
    }
    /**
     * Both return -1 when the matching list is empty, and that value goes out as the shape id.
     */
    private int selectedActiveId() { CelestialConstellation s = selectedActive(); return s == null ? -1 : s.id(); }
    private int selectedProposalId() { CelestialProposal s = selectedProposal(); return s == null ? -1 : s.id(); }
    /**
     * Both read the index as wrapped by normalize for the current snapshot.
     */
    private CelestialConstellation selectedActive() {
        return this.rendered.constellations().isEmpty() ? null : this.rendered.constellations().get(activeIndex);
    }
    private CelestialProposal selectedProposal() {
        return this.rendered.proposals().isEmpty() ? null : this.rendered.proposals().get(proposalIndex);
    }
    private void normalize() {
        activeIndex = this.rendered.constellations().isEmpty() ? 0 : Math.floorMod(activeIndex, this.rendered.constellations().size());
        proposalIndex = this.rendered.proposals().isEmpty() ? 0 : Math.floorMod(proposalIndex, this.rendered.proposals().size());
    }
    /**
     * Does nothing when canSend reports the payload cannot be sent, so such clicks have no effect.
     */
    private static void send(String action, int shapeId, int node, String name) {
        if (ClientPlayNetworking.canSend(CelestialActionPayload.ID))
            ClientPlayNetworking.send(new CelestialActionPayload(action, shapeId, node, name));
    }
    private static void requestSync() {
        if (ClientPlayNetworking.canSend(CelestialRequestSyncPayload.ID))
            ClientPlayNetworking.send(new CelestialRequestSyncPayload());
    }
    /**
     * Returns to the screen that opened this one; isPauseScreen returning false keeps the game
     * running behind it.
     */
    @Override public void onClose() { if (this.minecraft != null) this.minecraft.gui.setScreen(this.parent); }
    @Override public boolean isPauseScreen() { return false; }
}
