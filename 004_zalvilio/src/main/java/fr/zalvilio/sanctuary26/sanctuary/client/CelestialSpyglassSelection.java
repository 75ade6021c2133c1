/*
 * Finds which synced star the player aims at through a spyglass and lets an attack click send that
 * star to the server. tick recomputes the target into static state from the camera's forward
 * vector, and the callback installed by register reads that state, so a click only selects
 * something after tick has run while scoping.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialNode;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.joml.Vector3fc;

/** Détection locale de l’étoile désignée dans l’axe de la longue-vue. */
public final class CelestialSpyglassSelection {
    /**
     * Stars more than 2.6 degrees away from the view axis are never picked.
     */
    private static final float MIN_DOT = (float) Math.cos(Math.toRadians(2.6));
    private static int selectedNodeId = -1;
    private static int announcedNodeId = -1;

    private CelestialSpyglassSelection() {}

    public static void register() {
        // Returning true when a target exists cancels the usual attack, so the click only selects
        // the star.
        ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> {
            if (client.gui.screen() != null || !player.isScoping() || selectedNodeId < 0
                    || !ClientPlayNetworking.canSend(CelestialActionPayload.ID)) return false;
            ClientPlayNetworking.send(new CelestialActionPayload("select", -1, selectedNodeId, ""));
            return true;
        });
    }

    /**
     * Opening a screen, leaving the spyglass or lacking a ready sky clears both ids, so the next
     * target gets announced again.
     */
    public static void tick(Minecraft client) {
        if (client.player == null || client.level == null || client.gui.screen() != null
                || !client.player.isScoping() || !CelestialClientSky.snapshot().ready()) {
            reset(); return;
        }
        Vector3fc look = client.gameRenderer.mainCamera().forwardVector();
        float best = MIN_DOT; int bestId = -1;
        for (CelestialNode node : CelestialClientSky.snapshot().nodes()) {
            float az = (float) Math.toRadians(node.azimuth());
            float al = (float) Math.toRadians(node.altitude());
            // The star direction is (cos al sin az, sin al, cos al cos az), so azimuth 0 points
            // along +z and azimuth 90 along +x; the largest dot marks the smallest angle.
            float horizontal = (float) Math.cos(al);
            // Cosinus de l’angle entre le regard et la direction de l’étoile.
            float dot = look.x() * horizontal * (float) Math.sin(az)
                    + look.y() * (float) Math.sin(al)
                    + look.z() * horizontal * (float) Math.cos(az);
            if (dot > best) { best = dot; bestId = node.id(); }
        }
        selectedNodeId = bestId;
        // The overlay message appears once per new target, not on every tick.
        if (bestId >= 0 && bestId != announcedNodeId) {
            announcedNodeId = bestId;
            client.player.sendOverlayMessage(
                    Component.translatable("message.sanctuary.celestial.spyglass_target", bestId));
        }
    }

    public static int selectedNodeId() { return selectedNodeId; }

    public static void reset() { selectedNodeId = announcedNodeId = -1; }
}
