/*
 * Runs server-side grappling with at most one session per player UUID, kept in a static map. A
 * session is created when a hook is cast and anchored by attach with a block hit, and it is
 * advanced once per online player at the end of every server tick. While the hook flies, the
 * session follows the hook entity. Once anchored, jump and sneak input shorten or lengthen the
 * rope, and GrappleSwingPhysics keeps the player's center on a circle around the anchor. Session
 * state reaches the client as numbered GrappleStatePayload messages, and a second use while a
 * session exists retrieves the hook instead of casting again.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.grapple;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.network.GrappleStatePayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class GrappleController {
    /**
     * Entries leave through stop, through tick when the hook entity is gone, or at the end of a
     * server tick when the player is not in that tick's player list.
     */
    private static final Map<UUID, GrappleSession> ACTIVE = new HashMap<>();

    /**
     * Cast speed, flight distance and flight ticks are each interpolated from the charge power
     * between their MIN and MAX pair.
     */
    private static final double MIN_CAST_SPEED = 1.55;
    private static final double MAX_CAST_SPEED = 4.45;
    private static final double CAST_PLAYER_VELOCITY_FACTOR = 0.9;
    private static final double MAX_INITIAL_HOOK_SPEED = 5.6;
    private static final double MIN_CHARGED_FLIGHT_DISTANCE = 28.0;
    private static final double MAX_CHARGED_FLIGHT_DISTANCE = 120.0;
    private static final int MIN_CHARGED_FLIGHT_TICKS = 32;
    private static final int MAX_CHARGED_FLIGHT_TICKS = 100;
    private static final double CAST_FORWARD_OFFSET = 0.65;
    private static final double CAST_DOWN_OFFSET = 0.18;
    /**
     * Slack added to the measured distance when the rope attaches; HELD_ROPE_SLACK is the slack
     * added when jump first grabs the rope.
     */
    private static final double INITIAL_SNAP_SLACK = 0.05;
    private static final double HELD_ROPE_SLACK = 0.02;
    /**
     * The rope counts as pulled tight once the player is within this distance of full rope length.
     */
    private static final double ROPE_TAUT_TOLERANCE = 0.12;
    private static final double MIN_ROPE_LENGTH = 1.0;
    /**
     * Lowering can lengthen the rope by at most this much past its length at attach time.
     */
    private static final double MAX_EXTRA_ROPE = 64.0;
    private static final double MAX_SESSION_DISTANCE = 152.0;
    private static final double COLLISION_PATH_STEP = 0.25;
    private static final double COLLISION_EPSILON = 1.0E-5;
    /**
     * Squared distance, 0.01 blocks, below which a requested move is skipped and above which a
     * shortfall after moving counts as a hit.
     */
    private static final double COLLISION_MISMATCH_TOLERANCE_SQ = 1.0E-4;
    private static final double WALL_RELEASE_HORIZONTAL_DAMPING = 0.25;
    private static final double WALL_RELEASE_DROP_SPEED = 0.18;
    private static final double REEL_IN_SPEED = 0.18;
    private static final double REEL_SPEED_FROM_SWING_SPEED = 0.035;
    private static final double MAX_DYNAMIC_REEL_IN_SPEED = 0.46;
    private static final double LOWER_ROPE_SPEED = 0.22;
    private static final double STUCK_REEL_IN_SPEED = 0.24;
    /**
     * Squared swing speed below which a tick counts as still; after STUCK_REEL_DELAY such ticks,
     * reeling uses the faster stuck speed.
     */
    private static final double STUCK_SPEED_SQ = 0.018;
    private static final int STUCK_REEL_DELAY = 8;
    private static final double FALL_INERTIA_TO_SWING = 1.22;
    private static final double CATCH_LIFT_FROM_SPEED = 0.18;
    private static final double CATCH_LIFT_FROM_FALL = 0.22;
    private static final double MAX_CATCH_LIFT = 0.72;
    private static final double PLAYER_CENTER_FACTOR = 0.5;
    private static final double RELEASE_BOOST_SPEED = 0.85;
    private static final double RELEASE_BOOST_FROM_SWING_SPEED = 0.12;
    private static final double MAX_RELEASE_SPEED_BOOST = 0.65;
    private static final double MAX_RELEASE_SPEED = 8.0;
    private static final double MIN_RELEASE_SWING_SPEED_SQ = 0.05;

    private GrappleController() {
    }

    public static void register() {
        // Each online player is ticked first; then the map entries of players missing from this
        // tick's list are removed directly, without stop.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Set<UUID> online = new HashSet<>();
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                online.add(player.getUUID());
                tick(player);
            }
            ACTIVE.keySet().removeIf(playerId -> !online.contains(playerId));
        });
    }

    public static boolean hasActive(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Ends any session with the release boost allowed and plays the untie sound; returns whether a
     * session existed.
     */
    public static boolean retrieve(ServerLevel level, ServerPlayer player) {
        GrappleSession existingSession = ACTIVE.get(player.getUUID());
        if (existingSession != null) {
            stop(player, true);
            playRetrieveSound(level, player);
            return true;
        }
        return false;
    }

    /**
     * With a session active this retrieves instead, so the same action casts and recalls.
     * Otherwise the hook starts 0.65 ahead of the eyes and 0.18 below them. With chargePower 0.5
     * it gets 74 blocks and 66 ticks of flight.
     */
    public static boolean launch(ServerLevel level, ServerPlayer player, InteractionHand hand, ItemStack stack, float chargePower) {
        if (retrieve(level, player)) {
            return true;
        }

        Vec3 look = player.calculateViewVector(player.getXRot(), player.getYRot()).normalize();
        Vec3 startPosition = player.getEyePosition().add(look.scale(CAST_FORWARD_OFFSET)).add(0.0, -CAST_DOWN_OFFSET, 0.0);
        Vec3 velocity = initialHookVelocity(player, look, chargePower);
        double maxFlightDistance = lerp(MIN_CHARGED_FLIGHT_DISTANCE, MAX_CHARGED_FLIGHT_DISTANCE, chargePower);
        int maxFlightTicks = (int) Math.round(lerp(MIN_CHARGED_FLIGHT_TICKS, MAX_CHARGED_FLIGHT_TICKS, chargePower));

        GrapplingHookEntity hook = new GrapplingHookEntity(level, player, startPosition, velocity, maxFlightDistance, maxFlightTicks);
        level.addFreshEntity(hook);

        // The session knows its hook only by entity id; attach, expire and tick compare against
        // it, so hooks from older sessions are ignored.
        GrappleSession session = new GrappleSession(level.dimension(), startPosition, BlockPos.containing(startPosition), hook.getId());
        ACTIVE.put(player.getUUID(), session);
        syncPrediction(player, session);

        // One durability point per cast; a retrieve returns before this, so it costs none.
        stack.hurtAndBreak(1, player, hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FISHING_BOBBER_THROW, SoundSource.PLAYERS, 0.8F, 1.15F);
        return true;
    }

    /**
     * Accepts a hit only from the hook spawned by this player's current session; any other hook is
     * discarded. Rope length is the center-to-hit distance plus 0.05, at least 1: a distance of
     * 10.0 gives 10.05 and a 74.05 maximum. Clearing ropeTaut makes the first tense tick a catch.
     */
    public static void attach(ServerPlayer player, GrapplingHookEntity hook, BlockHitResult hitResult) {
        GrappleSession session = ACTIVE.get(player.getUUID());
        if (session == null || session.visualHookId != hook.getId()) {
            hook.discard();
            return;
        }

        Vec3 anchorPosition = hitResult.getLocation();
        Vec3 playerCenter = playerCenter(player);
        session.anchored = true;
        session.anchorPosition = anchorPosition;
        session.anchorBlockPos = hitResult.getBlockPos();
        session.ropeLength = Math.max(MIN_ROPE_LENGTH, playerCenter.distanceTo(anchorPosition) + INITIAL_SNAP_SLACK);
        session.maxRopeLength = session.ropeLength + MAX_EXTRA_ROPE;
        // Seeds swingVelocity from current motion for the next tick's stuck check and reel speed.
        session.swingVelocity = player.getDeltaMovement();
        session.held = false;
        session.ropeTaut = false;
        session.manualReel = false;
        session.manualLower = false;
        session.jumpHeldLastTick = false;
        session.stillTicks = 0;
        // Clears the fall accumulated before the hook caught.
        player.resetFallDistance();

        levelSound(player, SoundEvents.LEAD_TIED, 0.8F, 1.1F);
        syncPrediction(player, session);
    }

    /**
     * Only an unanchored hook that still belongs to the session ends it; an expiry after attach,
     * or from another hook, does nothing.
     */
    public static void expire(ServerPlayer player, GrapplingHookEntity hook) {
        GrappleSession session = ACTIVE.get(player.getUUID());
        if (session == null || session.visualHookId != hook.getId() || session.anchored) {
            return;
        }

        stop(player);
        playMissSound(player.level(), player);
    }

    public static boolean stop(ServerPlayer player) {
        return stop(player, false);
    }

    /**
     * Returns false when no session exists. The hook is looked up in the session's own dimension,
     * which can differ from the player's after a dimension change.
     */
    private static boolean stop(ServerPlayer player, boolean boostIfJumping) {
        GrappleSession session = ACTIVE.remove(player.getUUID());
        if (session == null) {
            return false;
        }

        if (boostIfJumping) {
            applyReleaseBoost(player, session);
        }

        stopPrediction(player, session);
        ServerLevel hookLevel = player.level().getServer().getLevel(session.dimension);
        if (hookLevel != null) {
            discardVisualHook(hookLevel, session);
        }
        return true;
    }

    /**
     * Each tick ends the session if the player died or changed dimension, drops it if the hook
     * entity is gone, and follows the hook while it flies. Otherwise it reads input and either
     * leaves a slack rope to vanilla movement or constrains the player to the pendulum. The hook
     * lookup can use the player's level because canKeepGrappling has just matched it to the
     * session dimension.
     */
    private static void tick(ServerPlayer player) {
        GrappleSession session = ACTIVE.get(player.getUUID());
        if (session == null) {
            return;
        }

        if (!canKeepGrappling(player, session)) {
            stop(player);
            return;
        }

        Entity visual = player.level().getEntity(session.visualHookId);
        if (!(visual instanceof GrapplingHookEntity hook)) {
            // Removed directly rather than through stop, so no stopped payload is sent here.
            ACTIVE.remove(player.getUUID());
            return;
        }

        if (!session.anchored) {
            tickFlyingHook(player, session, hook);
            syncPrediction(player, session);
            return;
        }

        Vec3 center = playerCenter(player);
        double distance = center.distanceTo(session.anchorPosition);
        // Beyond 152 blocks the session ends; near zero the anchor-to-player direction cannot be
        // normalized.
        if (distance > MAX_SESSION_DISTANCE || distance < 0.001) {
            stop(player);
            return;
        }

        Input input = player.getLastClientInput();
        updateReelState(session, input);

        // Slack rope: vanilla motion is copied into swingVelocity so a later catch starts from it.
        // manualReel is false here, since it alone would have made the rope tense.
        if (!shouldTensionRope(session, distance)) {
            session.held = false;
            session.ropeTaut = false;
            session.swingVelocity = player.getDeltaMovement();
            session.jumpHeldLastTick = session.manualReel;
            syncPrediction(player, session);
            return;
        }

        // A catch is the tick jump is newly pressed or the first tense tick after slack; only then
        // is incoming motion converted into swing velocity.
        boolean firstCatch = tensionRope(session, distance) || !session.ropeTaut;

        // tensionRope may first cut the rope to the current distance; reeling or lowering then
        // changes that length before the pendulum step reads it.
        adjustRopeLengthIfRequested(session);
        // After a wall hit the session is already stopped, so nothing more is written to it.
        if (!simulatePendulum(player, session, center, firstCatch)) {
            return;
        }

        session.ropeTaut = true;
        session.jumpHeldLastTick = session.manualReel;
        syncPrediction(player, session);
    }

    /**
     * While flying, the anchor follows the hook so state payloads carry the hook's live position.
     */
    private static void tickFlyingHook(ServerPlayer player, GrappleSession session, GrapplingHookEntity hook) {
        session.anchorPosition = hook.position();
        session.anchorBlockPos = hook.blockPosition();
        session.swingVelocity = player.getDeltaMovement();
    }

    /**
     * Reads the previous tick's swingVelocity: a speed under about 0.134, whose square is 0.018,
     * counts as still.
     */
    private static void updateReelState(GrappleSession session, Input input) {
        if (session.swingVelocity.lengthSqr() < STUCK_SPEED_SQ) {
            session.stillTicks++;
        } else {
            session.stillTicks = 0;
        }

        session.manualReel = input.jump();
        session.manualLower = input.shift();
    }

    /**
     * The rope is tense when input drives it, when it was taut last tick, or when the player is
     * within 0.12 of rope length, for example at distance 9.9 on a rope of 10.
     */
    private static boolean shouldTensionRope(GrappleSession session, double distance) {
        return session.manualReel
                || session.manualLower
                || session.ropeTaut
                || distance >= session.ropeLength - ROPE_TAUT_TOLERANCE;
    }

    /**
     * When jump starts being held, either as a new press or as a hold not yet recorded in held,
     * the rope is cut to the current distance plus 0.02 so grabbing leaves no slack; it is never
     * lengthened here. Returns true only on the press tick.
     */
    private static boolean tensionRope(GrappleSession session, double distance) {
        boolean firstHold = session.manualReel && !session.jumpHeldLastTick;
        if (firstHold || session.manualReel && !session.held) {
            double heldLength = Math.max(MIN_ROPE_LENGTH, distance + HELD_ROPE_SLACK);
            session.ropeLength = Math.min(session.ropeLength, heldLength);
        }
        session.held = session.manualReel;
        return firstHold;
    }

    /**
     * Jump reels in and sneak pays out; both together, or neither, leave the length unchanged.
     * Reeling stops at 1 block and lowering stops at maxRopeLength.
     */
    private static void adjustRopeLengthIfRequested(GrappleSession session) {
        if (session.manualReel && !session.manualLower) {
            double reelSpeed = reelInSpeed(session);
            session.ropeLength = Math.max(MIN_ROPE_LENGTH, session.ropeLength - reelSpeed);
        } else if (session.manualLower && !session.manualReel) {
            session.ropeLength = Math.min(session.maxRopeLength, session.ropeLength + LOWER_ROPE_SPEED);
        }
    }

    /**
     * Base 0.18 per tick, or 0.24 after 8 still ticks, plus 0.035 per unit of swing speed, capped
     * at 0.46; a swing speed of 4 gives 0.18 + 0.14 = 0.32.
     */
    private static double reelInSpeed(GrappleSession session) {
        double baseSpeed = session.stillTicks >= STUCK_REEL_DELAY ? STUCK_REEL_IN_SPEED : REEL_IN_SPEED;
        double speedBonus = session.swingVelocity.length() * REEL_SPEED_FROM_SWING_SPEED;
        return Math.min(MAX_DYNAMIC_REEL_IN_SPEED, baseSpeed + speedBonus);
    }

    /**
     * Returns false when the wall check stopped the session. The chord velocity from the physics
     * step becomes both the stored swingVelocity and the player's motion, and fall distance is
     * cleared on every taut tick.
     */
    private static boolean simulatePendulum(ServerPlayer player, GrappleSession session, Vec3 center, boolean firstCatch) {
        Vec3 radial = center.subtract(session.anchorPosition).normalize();
        Vec3 carriedVelocity = firstCatch ? preservedCatchVelocity(player, radial) : session.swingVelocity;
        GrappleSwingPhysics.Step step = GrappleSwingPhysics.step(session.anchorPosition, session.ropeLength, center, carriedVelocity, player.getLastClientMoveIntent());
        Vec3 constrainedCenter = step.center();
        Vec3 actualVelocity = step.velocity();
        session.swingVelocity = actualVelocity;

        if (!movePlayerAlongRope(player, constrainedCenter)) {
            releaseAfterWallHit(player, actualVelocity);
            return false;
        }

        player.setDeltaMovement(actualVelocity);
        player.resetFallDistance();
        return true;
    }

    /**
     * Places the feet so the box center lands on the constrained point. A move shorter than 0.01
     * is treated as done; a collision in the sweep, or a vanilla move falling short by more than
     * 0.01, returns false.
     */
    private static boolean movePlayerAlongRope(ServerPlayer player, Vec3 constrainedCenter) {
        double centerOffset = player.getBbHeight() * PLAYER_CENTER_FACTOR;
        Vec3 targetPosition = constrainedCenter.add(0.0, -centerOffset, 0.0);
        Vec3 currentPosition = player.position();
        Vec3 movement = targetPosition.subtract(currentPosition);
        if (movement.lengthSqr() < COLLISION_MISMATCH_TOLERANCE_SQ) {
            return true;
        }

        if (!canMoveWithoutCollision(player, movement)) {
            return false;
        }

        player.move(MoverType.SELF, movement);
        Vec3 moved = player.position().subtract(currentPosition);
        return movement.subtract(moved).lengthSqr() <= COLLISION_MISMATCH_TOLERANCE_SQ;
    }

    /**
     * Checks one box position every 0.25 blocks, so a 1.1 move checks 5 positions. Shrinking the
     * box by 1e-5 keeps resting contact with a surface from counting as overlap.
     */
    private static boolean canMoveWithoutCollision(ServerPlayer player, Vec3 movement) {
        int steps = Math.max(1, (int) Math.ceil(movement.length() / COLLISION_PATH_STEP));
        AABB startBox = player.getBoundingBox().deflate(COLLISION_EPSILON);
        Level level = player.level();

        // Sweep the box along the path in small steps so thin obstacles are not skipped.
        for (int step = 1; step <= steps; step++) {
            Vec3 offset = movement.scale(step / (double) steps);
            if (!level.noCollision(player, startBox.move(offset))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Horizontal motion drops to a quarter and vertical motion becomes at least 0.18 downward: an
     * impact of (2, 0.5, -1) becomes (0.5, -0.18, -0.25). stop runs without the boost before the
     * motion is set, and hurtMarked makes the server send the new motion to the client.
     */
    private static void releaseAfterWallHit(ServerPlayer player, Vec3 impactVelocity) {
        Vec3 fallVelocity = new Vec3(
                impactVelocity.x * WALL_RELEASE_HORIZONTAL_DAMPING,
                Math.min(impactVelocity.y, -WALL_RELEASE_DROP_SPEED),
                impactVelocity.z * WALL_RELEASE_HORIZONTAL_DAMPING
        );

        stop(player);
        player.setDeltaMovement(fallVelocity);
        player.resetFallDistance();
        player.hurtMarked = true;
        levelSound(player, SoundEvents.LEAD_UNTIED, 0.75F, 0.75F);
    }

    /**
     * Keeps the part of the catch motion that crosses the rope, plus a lift. If fall speed or
     * speed away from the anchor, times 1.22, is larger, that speed is used instead along the
     * chosen swing direction. Falling at 1.0 straight below the anchor has no crossing part, so it
     * becomes a swing of 1.22.
     */
    private static Vec3 preservedCatchVelocity(ServerPlayer player, Vec3 radial) {
        Vec3 incomingVelocity = player.getDeltaMovement();
        Vec3 tangentVelocity = GrappleSwingPhysics.projectOntoSwingPlane(incomingVelocity, radial)
                .add(catchLift(radial, incomingVelocity));

        double fallSpeed = Math.max(0.0, -incomingVelocity.y);
        double outwardSpeed = Math.max(0.0, incomingVelocity.dot(radial));
        double targetSwingSpeed = Math.max(fallSpeed, outwardSpeed) * FALL_INERTIA_TO_SWING;

        if (targetSwingSpeed <= tangentVelocity.length()) {
            return tangentVelocity;
        }

        Vec3 swingDirection = catchSwingDirection(player, radial, tangentVelocity);
        return swingDirection.scale(targetSwingSpeed);
    }

    /**
     * Lift points up along the swing plane: 0.18 per unit of speed plus 0.22 per unit of fall
     * speed, capped at 0.72, so speed 1 while falling at 1 adds 0.4. Motion under 0.08, or a
     * vertical rope, gets none.
     */
    private static Vec3 catchLift(Vec3 radial, Vec3 incomingVelocity) {
        double speed = incomingVelocity.length();
        if (speed < 0.08) {
            return Vec3.ZERO;
        }

        Vec3 upwardTangent = GrappleSwingPhysics.projectOntoSwingPlane(new Vec3(0.0, 1.0, 0.0), radial);
        if (upwardTangent.lengthSqr() < 0.001) {
            return Vec3.ZERO;
        }

        double fallSpeed = Math.max(0.0, -incomingVelocity.y);
        double lift = Math.min(MAX_CATCH_LIFT, speed * CATCH_LIFT_FROM_SPEED + fallSpeed * CATCH_LIFT_FROM_FALL);
        return upwardTangent.normalize().scale(lift);
    }

    /**
     * Tries, in order, the current crossing motion, the movement input, the look direction and a
     * horizontal perpendicular to the rope; on a vertical rope that perpendicular is zero, so +X
     * is used.
     */
    private static Vec3 catchSwingDirection(ServerPlayer player, Vec3 radial, Vec3 tangentVelocity) {
        if (tangentVelocity.lengthSqr() > 0.001) {
            return tangentVelocity.normalize();
        }

        Vec3 moveIntent = player.getLastClientMoveIntent();
        Vec3 tangentIntent = GrappleSwingPhysics.projectOntoSwingPlane(moveIntent, radial);
        if (tangentIntent.lengthSqr() > 0.001) {
            return tangentIntent.normalize();
        }

        Vec3 look = player.calculateViewVector(player.getXRot(), player.getYRot());
        Vec3 tangentLook = GrappleSwingPhysics.projectOntoSwingPlane(look, radial);
        if (tangentLook.lengthSqr() > 0.001) {
            return tangentLook.normalize();
        }

        Vec3 horizontalFallback = new Vec3(-radial.z, 0.0, radial.x);
        if (horizontalFallback.lengthSqr() > 0.001) {
            return horizontalFallback.normalize();
        }

        return new Vec3(1.0, 0.0, 0.0);
    }

    /**
     * Applies only with the sprint input set and only if the rope was taut or the squared swing
     * speed is at least 0.05. The larger of current motion and last swing velocity is pushed along
     * the look by 0.85, plus 0.12 per unit of that speed with the extra capped at 0.65, so speed 3
     * gets 1.21.
     */
    private static void applyReleaseBoost(ServerPlayer player, GrappleSession session) {
        if (!player.getLastClientInput().sprint() || !canBoostOnRelease(session)) {
            return;
        }

        Vec3 currentVelocity = player.getDeltaMovement();
        Vec3 baseVelocity = currentVelocity.lengthSqr() >= session.swingVelocity.lengthSqr()
                ? currentVelocity
                : session.swingVelocity;
        Vec3 look = player.calculateViewVector(player.getXRot(), player.getYRot()).normalize();
        double baseSpeed = baseVelocity.length();
        double boostSpeed = RELEASE_BOOST_SPEED + Math.min(MAX_RELEASE_SPEED_BOOST, baseSpeed * RELEASE_BOOST_FROM_SWING_SPEED);
        Vec3 boostedVelocity = softLimitReleaseSpeed(baseVelocity.add(look.scale(boostSpeed)), baseSpeed + boostSpeed);
        player.setDeltaMovement(boostedVelocity);
        player.hurtMarked = true;
    }

    private static boolean canBoostOnRelease(GrappleSession session) {
        return session.ropeTaut || session.swingVelocity.lengthSqr() >= MIN_RELEASE_SWING_SPEED_SQ;
    }

    /**
     * A faster result is scaled down to max(8, carriedSpeed) and keeps its direction.
     */
    private static Vec3 softLimitReleaseSpeed(Vec3 velocity, double carriedSpeed) {
        double speed = velocity.length();
        double maxAllowedSpeed = Math.max(MAX_RELEASE_SPEED, carriedSpeed);
        if (speed <= maxAllowedSpeed) {
            return velocity;
        }
        return velocity.scale(maxAllowedSpeed / speed);
    }

    /**
     * A session lasts only while the player is alive and in the dimension the hook was cast in.
     */
    private static boolean canKeepGrappling(ServerPlayer player, GrappleSession session) {
        return player.isAlive()
                && player.level().dimension() == session.dimension;
    }

    /**
     * Half the bounding-box height above the feet; every rope distance in this class is measured
     * from this point.
     */
    private static Vec3 playerCenter(ServerPlayer player) {
        return player.position().add(0.0, player.getBbHeight() * PLAYER_CENTER_FACTOR, 0.0);
    }

    /**
     * Charge 0 to 1 maps to a speed of 1.55 to 4.45 along the look, plus 0.9 of the player's own
     * motion, with the total scaled down to 5.6; charge 0.5 while standing still gives 3.0.
     */
    private static Vec3 initialHookVelocity(ServerPlayer player, Vec3 look, float chargePower) {
        double castSpeed = lerp(MIN_CAST_SPEED, MAX_CAST_SPEED, chargePower);
        Vec3 velocity = look.scale(castSpeed).add(player.getDeltaMovement().scale(CAST_PLAYER_VELOCITY_FACTOR));
        double speed = velocity.length();
        if (speed <= MAX_INITIAL_HOOK_SPEED) {
            return velocity;
        }

        return velocity.scale(MAX_INITIAL_HOOK_SPEED / speed);
    }

    /**
     * value is clamped to 0..1, so charge outside that range gives the end values.
     */
    private static double lerp(double min, double max, double value) {
        return min + (max - min) * Math.clamp(value, 0.0, 1.0);
    }

    /**
     * Any other kind of entity found under the stored id is left alone.
     */
    private static void discardVisualHook(ServerLevel level, GrappleSession session) {
        Entity entity = level.getEntity(session.visualHookId);
        if (entity instanceof GrapplingHookEntity) {
            entity.discard();
        }
    }

    /**
     * Sends nothing when the client cannot receive the payload. The pre-increment numbers messages
     * 1, 2, 3 within a session, so the stopped message numbers after the last state.
     */
    private static void syncPrediction(ServerPlayer player, GrappleSession session) {
        if (!ServerPlayNetworking.canSend(player, GrappleStatePayload.ID)) {
            return;
        }

        ServerPlayNetworking.send(player, new GrappleStatePayload(
                session.visualHookId,
                ++session.sequence,
                true,
                session.anchored,
                session.ropeTaut,
                session.anchorPosition,
                session.ropeLength,
                session.maxRopeLength,
                playerCenter(player),
                session.swingVelocity));
    }

    private static void stopPrediction(ServerPlayer player, GrappleSession session) {
        if (!ServerPlayNetworking.canSend(player, GrappleStatePayload.ID)) {
            return;
        }

        ServerPlayNetworking.send(player, GrappleStatePayload.stopped(session.visualHookId, ++session.sequence));
    }

    private static void playRetrieveSound(ServerLevel level, ServerPlayer player) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LEAD_UNTIED, SoundSource.PLAYERS, 0.9F, 1.0F);
    }

    private static void playMissSound(ServerLevel level, ServerPlayer player) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LEAD_UNTIED, SoundSource.PLAYERS, 0.35F, 0.8F);
    }

    private static void levelSound(ServerPlayer player, SoundEvent soundEvent, float volume, float pitch) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), soundEvent, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Mutable per-player state shared by every controller step; the input flags are rewritten on
     * each anchored tick.
     */
    private static final class GrappleSession {
        private final ResourceKey<Level> dimension;
        /**
         * The cast point at creation, the hook position while flying, then the fixed hit point
         * after attach.
         */
        private Vec3 anchorPosition;
        private BlockPos anchorBlockPos;
        private double ropeLength;
        private double maxRopeLength;
        private Vec3 swingVelocity = Vec3.ZERO;
        /**
         * Entity id of the spawned hook, used to match attach and expire calls and to discard the
         * hook.
         */
        private final int visualHookId;
        private boolean anchored;
        /**
         * Whether jump was counted as held on the previous tense tick; a slack tick clears it.
         */
        private boolean held;
        /**
         * Set after each completed pendulum step; it keeps the rope tense until a slack tick and
         * permits the release boost.
         */
        private boolean ropeTaut;
        private boolean manualReel;
        private boolean manualLower;
        /**
         * Compared with the current jump input to detect a new press.
         */
        private boolean jumpHeldLastTick;
        private int stillTicks;
        private int sequence;

        private GrappleSession(ResourceKey<Level> dimension, Vec3 anchorPosition, BlockPos anchorBlockPos, int visualHookId) {
            this.dimension = dimension;
            this.anchorPosition = anchorPosition;
            this.anchorBlockPos = anchorBlockPos;
            this.visualHookId = visualHookId;
        }
    }
}
