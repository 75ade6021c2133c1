/*
 * Drives the personal computer screen through four views chosen from the current snapshot: a boot
 * progress bar, a timed introduction, a desktop of navigation buttons, or an offline notice.
 * acceptSnapshot replaces the snapshot when the server sends a new one for the same computer id.
 * tick runs a local boot countdown and, once it reaches zero, asks the server for a fresh
 * snapshot. During the introduction it counts ticks and then acknowledges it. Buttons are built in
 * init only for the desktop view, so acceptSnapshot rebuilds widgets when the state changes.
 */
package fr.zalvilio.sanctuary26.redstoner.client.gui;

import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerPowerState;
import fr.zalvilio.sanctuary26.redstoner.network.AcknowledgePersonalComputerIntroPayload;
import fr.zalvilio.sanctuary26.redstoner.network.OpenPersonalComputerPayload;
import fr.zalvilio.sanctuary26.redstoner.network.PlaceAtlasLandmarkPayload;
import fr.zalvilio.sanctuary26.redstoner.network.RequestPersonalComputerSnapshotPayload;
import fr.zalvilio.sanctuary26.redstoner.network.ShutdownPersonalComputerPayload;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryAtlasScreen;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientProgress;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryPlayerEventsScreen;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryProgressionScreen;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.Component;

public final class PersonalComputerScreen extends Screen {
    private static final int PANEL_WIDTH = 248;
    private static final int PANEL_HEIGHT = 176;
    /**
     * 90 ticks covers three intro messages of 30 ticks each; the acknowledgement is sent once it
     * elapses.
     */
    private static final int INTRO_TICKS = 90;

    private OpenPersonalComputerPayload snapshot;
    /**
     * Local copy of the server's remaining boot ticks, counted down each tick so the progress bar
     * moves between snapshots.
     */
    private int visualBootTicks;
    /**
     * Ticks to wait after a snapshot request before sending another; set to 20 on each request and
     * zeroed when any snapshot arrives.
     */
    private int snapshotRequestCooldown;
    private int introTicks;
    /**
     * Stops the acknowledgement from being resent every tick. It is cleared once the server
     * reports the introduction is no longer required, so a later required introduction can be
     * acknowledged again.
     */
    private boolean introAcknowledgementSent;

    public PersonalComputerScreen(OpenPersonalComputerPayload snapshot) {
        super(Component.translatable("screen.redstoner.personal_computer.title"));
        this.snapshot = snapshot;
        this.visualBootTicks = snapshot.bootTicksRemaining();
    }

    public void acceptSnapshot(OpenPersonalComputerPayload refreshed) {
        // Snapshots for another computer are ignored, so the screen never switches devices.
        if (!snapshot.computerId().equals(refreshed.computerId())) {
            return;
        }
        PersonalComputerPowerState previous = snapshot.powerState();
        snapshot = refreshed;
        visualBootTicks = refreshed.bootTicksRemaining();
        snapshotRequestCooldown = 0;
        // Restarts the intro timer only on the change into READY, so repeated READY snapshots do
        // not restart the messages.
        if (previous != PersonalComputerPowerState.READY
                && refreshed.powerState() == PersonalComputerPowerState.READY) {
            introTicks = 0;
        }
        if (!refreshed.introductionRequired()) {
            introAcknowledgementSent = false;
        }
        // Widgets are rebuilt only while this screen is displayed. minecraft is null before the
        // screen is first shown, and a child screen such as the atlas may be shown instead.
        if (minecraft != null && minecraft.gui.screen() == this) {
            rebuildWidgets();
        }
    }

    public boolean represents(OpenPersonalComputerPayload other) {
        // Matches on computer id alone, not on block position.
        return snapshot.computerId().equals(other.computerId());
    }

    @Override
    protected void init() {
        int x = (width - PANEL_WIDTH) / 2;
        int y = (height - PANEL_HEIGHT) / 2;

        // Navigation buttons exist only in the desktop view; the booting, introduction and offline
        // views get a single centred Done button.
        if (desktopReady()) {
            addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.progression"),
                    button -> minecraft.gui.setScreen(new SanctuaryProgressionScreen(this))
            ).bounds(x + 18, y + 70, 102, 20).build());

            Button map = addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.map"),
                    button -> minecraft.gui.setScreen(new SanctuaryAtlasScreen(this))
            ).bounds(x + 128, y + 70, 102, 20).build());
            // Locked features keep their button visible but disabled until SanctuaryClientProgress
            // reports the matching unlock.
            map.active = SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.GLOBAL_ATLAS);

            Button statistics = addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.statistics"),
                    button -> minecraft.gui.setScreen(new StatsScreen(this, minecraft.player.getStats()))
            ).bounds(x + 18, y + 96, 102, 20).build());
            statistics.active = SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.STATISTICS);

            addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.events"),
                    button -> minecraft.gui.setScreen(new SanctuaryPlayerEventsScreen(this))
            ).bounds(x + 128, y + 96, 102, 20).build());

            // Marks the computer's position as the player's home on the atlas.
            addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.atlas_home"),
                    button -> ClientPlayNetworking.send(new PlaceAtlasLandmarkPayload(snapshot.pos(), "home"))
            ).bounds(x + 128, y + 118, 102, 20).build());

            addRenderableWidget(Button.builder(
                    Component.translatable("screen.redstoner.personal_computer.shutdown"),
                    button -> shutdown()
            ).bounds(x + 18, y + 142, 102, 20).build());
            addRenderableWidget(Button.builder(
                    Component.translatable("gui.done"),
                    button -> onClose()
            ).bounds(x + 128, y + 142, 102, 20).build());
        } else {
            // x + 124 - 50 centres the 100-wide button in the 248-wide panel.
            addRenderableWidget(Button.builder(
                    Component.translatable("gui.done"),
                    button -> onClose()
            ).bounds(x + PANEL_WIDTH / 2 - 50, y + 142, 100, 20).build());
        }
    }

    @Override
    public void tick() {
        // The cooldown runs down in every state, not only while booting.
        if (snapshotRequestCooldown > 0) {
            snapshotRequestCooldown--;
        }
        if (snapshot.powerState() == PersonalComputerPowerState.BOOTING) {
            if (visualBootTicks > 0) {
                visualBootTicks--;
            }
            // When the local countdown reaches zero, a snapshot is requested, and again every 20
            // ticks while no reply arrives. Because acceptSnapshot zeroes the cooldown, a reply
            // that is still BOOTING with 0 remaining triggers another request on the next tick.
            if (visualBootTicks == 0 && snapshotRequestCooldown == 0) {
                requestSnapshot();
            }
            // Returning here keeps the intro timer from running during boot.
            return;
        }

        if (snapshot.powerState() == PersonalComputerPowerState.READY && snapshot.introductionRequired()) {
            introTicks++;
            // At 20 ticks per second the acknowledgement goes out after 4.5 seconds. If the
            // payload cannot be sent, the flag stays false and the send is retried each tick.
            if (introTicks >= INTRO_TICKS && !introAcknowledgementSent) {
                acknowledgeIntroduction();
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xCC101010);
        int x = (width - PANEL_WIDTH) / 2;
        int y = (height - PANEL_HEIGHT) / 2;
        graphics.fill(x + 3, y + 3, x + PANEL_WIDTH + 3, y + PANEL_HEIGHT + 3, 0xA0000000);
        graphics.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFFC6C6C6);
        graphics.outline(x, y, PANEL_WIDTH, PANEL_HEIGHT, 0xFF373737);

        graphics.centeredText(font, Component.literal(snapshot.deviceName()), width / 2, y + 12, 0xFF202020);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.owner", snapshot.ownerName()),
                width / 2, y + 29, 0xFF555555);

        // Views are checked in order: booting, introduction, desktop. Any power state other than
        // BOOTING or READY falls through to the offline notice.
        if (snapshot.powerState() == PersonalComputerPowerState.BOOTING) {
            renderBoot(graphics, x, y);
        } else if (snapshot.powerState() == PersonalComputerPowerState.READY && snapshot.introductionRequired()) {
            renderIntroduction(graphics, y);
        } else if (desktopReady()) {
            renderDesktop(graphics, y);
        } else {
            graphics.centeredText(font,
                    Component.translatable("screen.redstoner.personal_computer.offline"),
                    width / 2, y + 72, 0xFFAA3333);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void renderBoot(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.booting"),
                width / 2, y + 60, 0xFF202020);
        int barX = x + 24;
        int barY = y + 84;
        int barWidth = 200;
        // The bar's scale is 100 ticks when the server reported more than 40 remaining, else 40;
        // the server value stays fixed while visualBootTicks counts down.
        int full = snapshot.bootTicksRemaining() > 40 ? 100 : 40;
        // Inner width is 196. With 100 remaining and visualBootTicks at 25 it fills 196 × 0.75 =
        // 147 pixels. With 150 remaining the ratio is negative and the clamp gives 0. With 30
        // remaining on the 40 scale it starts a quarter full, at 49 pixels.
        int filled = Math.max(0, Math.min(barWidth - 4, Math.round((barWidth - 4) * (1.0F - (float) visualBootTicks / full))));
        graphics.fill(barX, barY, barX + barWidth, barY + 12, 0xFF373737);
        graphics.fill(barX + 2, barY + 2, barX + 2 + filled, barY + 10, 0xFFFFFFFF);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.connecting"),
                width / 2, y + 104, 0xFF555555);
    }

    private void renderIntroduction(GuiGraphicsExtractor graphics, int y) {
        // An introTicks of 0–29 shows message 0, 30–59 shows message 1, and 60 or more stays on
        // message 2.
        int step = Math.min(2, introTicks / 30);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.intro.title"),
                width / 2, y + 54, 0xFF202020);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.intro." + step),
                width / 2, y + 76, 0xFF555555);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.server", shortId(snapshot.boundServerId().toString())),
                width / 2, y + 104, 0xFF555555);
    }

    private void renderDesktop(GuiGraphicsExtractor graphics, int y) {
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.desktop"),
                width / 2, y + 49, 0xFF555555);
        graphics.centeredText(font,
                Component.translatable("screen.redstoner.personal_computer.server", shortId(snapshot.boundServerId().toString())),
                width / 2, y + 124, 0xFF555555);
    }

    private boolean desktopReady() {
        // Shared by init and rendering so the button set matches the view drawn.
        return snapshot.powerState() == PersonalComputerPowerState.READY && !snapshot.introductionRequired();
    }

    private void requestSnapshot() {
        if (ClientPlayNetworking.canSend(RequestPersonalComputerSnapshotPayload.TYPE)) {
            ClientPlayNetworking.send(new RequestPersonalComputerSnapshotPayload(snapshot.pos(), snapshot.computerId()));
            // The cooldown is set only when the request was sent; otherwise tick tries again on
            // the next tick.
            snapshotRequestCooldown = 20;
        }
    }

    private void acknowledgeIntroduction() {
        if (ClientPlayNetworking.canSend(AcknowledgePersonalComputerIntroPayload.TYPE)) {
            ClientPlayNetworking.send(new AcknowledgePersonalComputerIntroPayload(
                    snapshot.pos(),
                    snapshot.computerId(),
                    snapshot.introRevision()
            ));
            introAcknowledgementSent = true;
        }
    }

    private void shutdown() {
        if (ClientPlayNetworking.canSend(ShutdownPersonalComputerPayload.TYPE)) {
            ClientPlayNetworking.send(new ShutdownPersonalComputerPayload(snapshot.pos(), snapshot.computerId()));
        }
        // The screen closes whether or not the shutdown request could be sent.
        onClose();
    }

    private static String shortId(String id) {
        // Keeps at most the first eight characters, upper-cased with Locale.ROOT so the result
        // does not depend on the player's locale; shorter ids are kept whole.
        return id.substring(0, Math.min(8, id.length())).toUpperCase(Locale.ROOT);
    }
}
