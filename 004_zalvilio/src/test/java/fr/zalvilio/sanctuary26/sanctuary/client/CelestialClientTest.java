/*
 * Runs the real client against the host: sky-screen buttons, star clicks and spyglass aiming must
 * send actions that come back as the server's draft in CelestialClientSky.snapshot(). Buttons are
 * found by their raw message key. Stars are clicked at positions computed by pixel, so the clicks
 * land only while that mapping matches where the screen draws stars.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialNode;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialSkyData;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialRequestSyncPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.Test;

@HostTest.Client
class CelestialClientTest extends HostTest {
    /**
     * Presses the first Button whose text is the untranslated key
     * screen.sanctuary.celestial.<key>; orElseThrow fails the test if the screen has no such
     * button.
     */
    private static void press(Screen screen, String key) {
        screen.children().stream().filter(child -> child instanceof Button button
                        && button.getMessage().getString().equals("screen.sanctuary.celestial." + key))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    private static CelestialClientSky.Snapshot sky() {
        return CelestialClientSky.snapshot();
    }

    @Test
    void skyScreenButtonsAndStarClicksDriveTheServerDraftShownByTheClientSky() {
        SanctuaryProgressionService.setStardust(player, 1000);
        // Cancelling first clears any draft from earlier tests, so opening the screen must show a
        // ready sky with no draft.
        ClientPlayNetworking.send(new CelestialActionPayload("cancel", -1, -1, ""));
        host.key("celestial_sky");
        Screen screen = assertInstanceOf(CelestialSkyScreen.class, host.screen());
        assertTrue(sky().ready());
        assertNull(sky().draft());

        // The new button starts an empty draft, a non-null draft with no nodes.
        press(screen, "new");
        assertEquals(List.of(), sky().draft().nodes());
        host.tick(1);
        // The first two stars above 20 degrees with no neighbour within 7 pixels are used, so each
        // click can only hit the intended star.
        List<CelestialNode> stars = sky().nodes().stream().filter(node -> isolated(screen, node)).limit(2).toList();
        click(screen, stars.get(0));
        assertEquals(List.of(stars.get(0).id()), sky().draft().nodes());
        // Undo removes the one point; the same star is then clicked again, followed by the second,
        // giving a two-node draft.
        press(screen, "undo");
        host.tick(1);
        click(screen, stars.get(0));
        click(screen, stars.get(1));
        // The text typed into the first multi-line box becomes the proposal name.
        screen.children().stream().filter(MultiLineEditBox.class::isInstance).map(MultiLineEditBox.class::cast)
                .findFirst().orElseThrow().setValue("Orion");
        press(screen, "propose");
        assertNull(sky().draft());
        assertEquals("Orion", sky().proposals().getFirst().name());
        assertEquals(List.of(stars.get(0).id(), stars.get(1).id()), sky().proposals().getFirst().nodes());
    }

    /**
     * Maps azimuth -180..180 across side - 16 pixels from x 8, where side is the width minus 198
     * but at least 170. Altitude 90 down to 5 maps over height - 39 pixels from y 29. On a 400x300
     * screen side is 202, so azimuth 0 and altitude 47.5 give (8 + 93, 29 + round(130.5)) = (101,
     * 160).
     */
    private static int[] pixel(Screen screen, CelestialNode node) {
        int side = Math.max(170, screen.width - 198);
        return new int[] {8 + Math.round((node.azimuth() + 180f) / 360f * (side - 16)),
                29 + Math.round((90f - node.altitude()) / 85f * (screen.height - 39))};
    }

    /**
     * A star counts as isolated when it is above 20 degrees and every other node lies at least 7
     * pixels away on screen.
     */
    private static boolean isolated(Screen screen, CelestialNode star) {
        int[] at = pixel(screen, star);
        return star.altitude() > 20 && sky().nodes().stream().filter(node -> node != star).allMatch(node -> {
            int[] other = pixel(screen, node);
            return Math.hypot(other[0] - at[0], other[1] - at[1]) >= 7;
        });
    }

    /**
     * Sends a left click (button 0) at the star's pixel, then ticks once so the server's reply
     * snapshot arrives.
     */
    private static void click(Screen screen, CelestialNode star) {
        int[] at = pixel(screen, star);
        screen.mouseClicked(new MouseButtonEvent(at[0], at[1], 0), false);
        host.tick(1);
    }

    @Test
    void spyglassAimedAtAStarSelectsItOnAttack() {
        SanctuaryProgressionService.setStardust(player, 100);
        ClientPlayNetworking.send(new CelestialRequestSyncPayload());
        // Closing the screen lets mouse input reach the game. Clearing proposals removes any left
        // by other tests, since an open proposal blocks a new draft.
        host.client().gui.setScreen(null);
        CelestialSkyData.get(server).proposals().clear();
        ClientPlayNetworking.send(new CelestialActionPayload("cancel", -1, -1, ""));
        CelestialNode star = sky().nodes().stream().filter(node -> node.altitude() > 30).findFirst().orElseThrow();
        // Yaw is the negated azimuth and pitch the negated altitude, which points the camera
        // straight at the chosen star.
        host.client().gameRenderer.mainCamera().setRotation(-star.azimuth(), -star.altitude());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SPYGLASS));
        long window = host.client().getWindow().handle();
        MouseButtonInfo useButton = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0);
        // Pressing the right button starts spyglass use; after one tick the player is scoping and
        // the aimed star is selected and announced.
        host.client().mouseHandler.onButton(window, useButton, GLFW.GLFW_PRESS);
        host.tick(1);
        assertTrue(host.client().player.isScoping());
        assertEquals(star.id(), CelestialSpyglassSelection.selectedNodeId());
        assertTrue(host.shown().contains("message.sanctuary.celestial.spyglass_target"));

        // Attacking while scoped adds the selected star as the draft's only node.
        host.key("key.attack");
        assertEquals(List.of(star.id()), sky().draft().nodes());
        // Releasing the use button ends scoping, and the selection resets to -1.
        host.client().mouseHandler.onButton(window, useButton, GLFW.GLFW_RELEASE);
        host.tick(1);
        assertFalse(player.isUsingItem() || host.client().player.isScoping());
        assertEquals(-1, CelestialSpyglassSelection.selectedNodeId());
    }

    /** The mouse turns the player 0.15 degrees a pixel; the spyglass in use selects the star that it then looks at. */
    @Test
    void mouseMotionTurnsThePlayerOntoAStarThatItsSpyglassSelects() {
        ClientPlayNetworking.send(new CelestialRequestSyncPayload());
        host.client().gui.setScreen(null);
        CelestialNode star = sky().nodes().stream().filter(node -> node.altitude() > 30).findFirst().orElseThrow();
        MouseHandler mouse = host.client().mouseHandler;
        // The cursor moves by the angle gap divided by 0.15. For example, a 30-degree turn needs
        // 200 pixels.
        host.cursor(mouse.getScaledXPos(null) + (-star.azimuth() - host.client().player.getYRot()) / 0.15,
                mouse.getScaledYPos(null) + (-star.altitude() - host.client().player.getXRot()) / 0.15);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SPYGLASS));
        host.key("use", 3);
        assertEquals(star.id(), CelestialSpyglassSelection.selectedNodeId());
    }
}
