/*
 * Predicts a grapple swing on the client between server updates, with all state held in static
 * fields shared by every method. update applies a state payload: it drops stale packets by session
 * id and sequence, and blends rope length and velocity toward the server values. It also snaps the
 * player back when the predicted position strays too far. tick then advances the swing locally
 * through GrappleSwingPhysics on each call, and adjusts rope length from the jump and sneak keys.
 * The prediction clears itself when packets stop arriving.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.grapple;

import fr.zalvilio.sanctuary26.iliketomoveit.grapple.GrappleSwingPhysics;
import fr.zalvilio.sanctuary26.iliketomoveit.network.GrappleStatePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec3;

public final class ClientGrapplePrediction {
    private static final double PLAYER_CENTER_FACTOR = 0.5D;
    private static final double REEL_IN_SPEED = 0.18D;
    private static final double LOWER_ROPE_SPEED = 0.22D;
    private static final double MIN_ROPE_LENGTH = 1.0D;
    private static final int PACKET_TIMEOUT_TICKS = 10;
    /**
     * Compared against a squared distance, so the player is snapped back only when the predicted
     * center is more than 6 units from the server's center.
     */
    private static final double HARD_DIVERGENCE_SQ = 36.0D;

    /**
     * A value of -1 marks that no session is active; tick does nothing while the value is
     * negative.
     */
    private static int sessionId = -1;
    private static int sequence = -1;
    private static boolean anchored;
    private static boolean ropeTaut;

    private static Vec3 anchor = Vec3.ZERO;
    private static Vec3 authoritativeCenter = Vec3.ZERO;
    private static Vec3 swingVelocity = Vec3.ZERO;
    private static double ropeLength;
    private static double maxRopeLength;
    private static int ticksWithoutPacket;

    private ClientGrapplePrediction() {
    }

    public static void update(Minecraft client, GrappleStatePayload payload) {
        if (!payload.active()) {
            // An inactive packet ends only the session it names, and only if it is newer than the
            // last packet applied, so a late stop packet from an old session cannot cancel a new
            // one.
            if (payload.sessionId() == sessionId && payload.sequence() > sequence) {
                clear();
            }
            return;
        }

        // Duplicate or older packets of the current session are ignored.
        if (payload.sessionId() == sessionId && payload.sequence() <= sequence) {
            return;
        }

        boolean newSession = payload.sessionId() != sessionId;
        sessionId = payload.sessionId();
        sequence = payload.sequence();
        anchored = payload.anchored();
        ropeTaut = payload.ropeTaut();
        anchor = payload.anchor();
        authoritativeCenter = payload.center();
        // Within one session, rope length moves 35% of the way toward the server value, e.g. local
        // 10 and server 12 gives 10.7. A new session takes the server value directly.
        ropeLength = newSession ? payload.ropeLength() : lerp(ropeLength, payload.ropeLength(), 0.35D);
        maxRopeLength = payload.maxRopeLength();
        // Velocity is blended 20% toward the server velocity per packet, which smooths small
        // corrections instead of jumping.
        swingVelocity = newSession ? payload.velocity() : swingVelocity.lerp(payload.velocity(), 0.20D);
        ticksWithoutPacket = 0;

        if (client.player != null && anchored && ropeTaut) {
            Vec3 predictedCenter = playerCenter(client.player);
            if (predictedCenter.distanceToSqr(authoritativeCenter) > HARD_DIVERGENCE_SQ) {
                client.player.setPos(
                    authoritativeCenter.x,
                    authoritativeCenter.y - client.player.getBbHeight() * PLAYER_CENTER_FACTOR,
                    authoritativeCenter.z
                );
                client.player.setDeltaMovement(payload.velocity());
                swingVelocity = payload.velocity();
            }
        }
    }

    public static void tick(Minecraft client) {
        if (sessionId < 0 || client.player == null || client.level == null) {
            return;
        }

        // Every accepted update resets this counter, so the 11th tick in a row without a packet
        // drops the prediction.
        if (++ticksWithoutPacket > PACKET_TIMEOUT_TICKS) {
            clear();
            return;
        }

        if (!anchored || !ropeTaut) {
            return;
        }

        boolean reelIn = client.options.keyJump.isDown();
        boolean lowerRope = client.options.keyShift.isDown();
        // Holding both keys or neither leaves the length unchanged. Reeling in is floored at 1.0,
        // e.g. 1.1 - 0.18 = 0.92 becomes 1.0.
        if (reelIn && !lowerRope) {
            ropeLength = Math.max(MIN_ROPE_LENGTH, ropeLength - REEL_IN_SPEED);
        } else if (lowerRope && !reelIn) {
            ropeLength = Math.min(maxRopeLength, ropeLength + LOWER_ROPE_SPEED);
        }

        LocalPlayer player = client.player;
        Vec3 currentCenter = playerCenter(player);
        Vec3 constrainedCenter = GrappleSwingPhysics.constrainCenter(anchor, ropeLength, currentCenter);
        Vec3 correction = constrainedCenter.subtract(currentCenter);
        // Corrections shorter than 0.001 are skipped. player.move can be stopped by collisions, so
        // the center is read again afterwards instead of assuming it reached constrainedCenter.
        if (correction.lengthSqr() > 1.0E-6D) {
            player.move(MoverType.SELF, correction);
            constrainedCenter = playerCenter(player);
        }

        GrappleSwingPhysics.Step step = GrappleSwingPhysics.step(
            anchor,
            ropeLength,
            constrainedCenter,
            swingVelocity,
            moveIntent(player)
        );
        swingVelocity = step.velocity();
        player.setDeltaMovement(swingVelocity);
        // Clears accumulated fall distance, so height lost while swinging is not counted as a
        // fall.
        player.resetFallDistance();
    }

    public static void clear() {
        sessionId = -1;
        sequence = -1;
        anchored = false;
        ropeTaut = false;
        anchor = Vec3.ZERO;
        authoritativeCenter = Vec3.ZERO;
        swingVelocity = Vec3.ZERO;
        ropeLength = 0.0D;
        maxRopeLength = 0.0D;
        ticksWithoutPacket = 0;
    }

    private static Vec3 playerCenter(LocalPlayer player) {
        return player.position().add(0.0D, player.getBbHeight() * PLAYER_CENTER_FACTOR, 0.0D);
    }

    private static Vec3 moveIntent(LocalPlayer player) {
        Input input = player.input.keyPresses;
        // Each axis maps to -1, 0 or 1, and opposite keys cancel. A diagonal such as (1,0,1) has
        // length √2 and is normalized to unit length below.
        double strafe = input.left() == input.right() ? 0.0D : (input.left() ? 1.0D : -1.0D);
        double forward = input.forward() == input.backward() ? 0.0D : (input.forward() ? 1.0D : -1.0D);
        Vec3 intent = new Vec3(strafe, 0.0D, forward);
        if (intent.lengthSqr() < 1.0E-7D) {
            return Vec3.ZERO;
        }
        if (intent.lengthSqr() > 1.0D) {
            intent = intent.normalize();
        }

        // Rotates the intent by the player's yaw in degrees. For example, yaw 90 turns forward
        // (0,0,1) into (-1,0,0).
        double yaw = player.getYRot() * Math.PI / 180.0D;
        double sinYaw = Math.sin(yaw);
        double cosYaw = Math.cos(yaw);
        return new Vec3(
            intent.x * cosYaw - intent.z * sinYaw,
            0.0D,
            intent.z * cosYaw + intent.x * sinYaw
        );
    }

    private static double lerp(double start, double end, double factor) {
        return start + (end - start) * factor;
    }
}
