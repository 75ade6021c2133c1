/*
 * Tracks one in-memory Canaplia session per player UUID, holding the variant, its expiry, an
 * optional bad-trip window and whether it is aura-only. It drives both server mob effects and
 * client visual payloads from that session. consume starts or extends a full session, and
 * refreshAura keeps a short aura-only session alive unless a full one is active. At the end of
 * every server tick, tick ends expired sessions with a clear payload, reapplies short effects once
 * per second, and resends visuals when the phase changes or after RESYNC_INTERVAL. Disconnect
 * drops a session silently, while death drops it and sends a clear payload.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.ambiance.network.AmbianceCanapliaVisualPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Server-authoritative Canaplia effect stacks and bounded client-visual sessions. */
public final class CanapliaEffects {
    /**
     * Effects are reapplied on ticks whose server tick count is a multiple of 20. The first
     * effects of a new session can therefore arrive up to 19 ticks after it starts.
     */
    private static final int EFFECT_REFRESH_INTERVAL = 20;
    /**
     * Each stack lasts 45 ticks, longer than the 20-tick reapply gap, so effects never lapse
     * mid-session and wear off within 45 ticks after it ends.
     */
    private static final int EFFECT_REFRESH_TICKS = 45;
    /**
     * Visuals are resent every 300 ticks even without a phase change, keeping the client's
     * remaining time in step.
     */
    private static final int RESYNC_INTERVAL = 15 * 20;

    private enum VisualPhase {
        NONE,
        NORMAL,
        BAD_TRIP
    }

    private static final Map<UUID, Session> SESSIONS =
            new HashMap<>();
    private static boolean initialized;

    private CanapliaEffects() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(CanapliaEffects::tick);
        // Nothing is sent on disconnect; the entry is only removed.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> SESSIONS.remove(
                        handler.player.getUUID()));
        // A clear payload goes out only when the dead player actually had a session.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player
                    && SESSIONS.remove(player.getUUID()) != null) {
                clear(player);
            }
        });
    }

    public static void consume(ServerPlayer player, CanapliaVariantKey variant) {
        int now = player.level().getServer().getTickCount();
        Session current = SESSIONS.get(player.getUUID());
        // Eating the same variant during a full session only extends it. A bad-trip roll of 1
        // gives floorMod(1, 6) = 1, so no new bad trip is planned and the existing bad-trip window
        // is kept.
        if (current != null && current.variant == variant && !current.auraOnly) {
            CanapliaEffectRules.Plan refresh = CanapliaEffectRules.plan(
                    player.getRandom().nextInt(),
                    1,
                    player.getRandom().nextInt(),
                    player.getRandom().nextInt());
            current.expiresAt = CanapliaEffectRules.refreshedExpiry(
                    now, current.expiresAt, refresh.primaryTicks());
            current.lastSyncAt = Integer.MIN_VALUE;
            // This sends the normal visual even during a bad trip. It sets the phase to NORMAL, so
            // the next tick sees a phase mismatch and resends the bad-trip visual.
            syncNormal(player, current, now);
            return;
        }
        // With no session, an aura-only session or a different variant, the whole session is
        // replaced and any pending bad-trip window is dropped.
        CanapliaEffectRules.Plan plan = CanapliaEffectRules.plan(
                player.getRandom().nextInt(),
                player.getRandom().nextInt(),
                player.getRandom().nextInt(),
                player.getRandom().nextInt());
        Session session = new Session(
                variant,
                now + plan.primaryTicks(),
                plan.badTrip() ? now + plan.badTripDelayTicks()
                        : Integer.MAX_VALUE,
                plan.badTrip()
                        ? now + plan.badTripDelayTicks() + plan.badTripTicks()
                        : Integer.MAX_VALUE,
                false);
        SESSIONS.put(player.getUUID(), session);
        syncNormal(player, session, now);
    }

    public static void refreshAura(ServerPlayer player, CanapliaVariantKey variant) {
        int now = player.level().getServer().getTickCount();
        Session current = SESSIONS.get(player.getUUID());
        // A full session takes precedence, and aura refreshes are ignored while it lasts.
        if (current != null && !current.auraOnly) {
            return;
        }
        // The new remaining time is sent to the client with each refresh.
        if (current != null && current.variant == variant) {
            // An aura lasts only 80 ticks past its latest refresh, so it ends unless refreshed
            // again.
            current.expiresAt = now + CanapliaEffectRules.AURA_REFRESH_TICKS;
            syncNormal(player, current, now);
        } else {
            current = new Session(
                    variant,
                    now + CanapliaEffectRules.AURA_REFRESH_TICKS,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    true);
            SESSIONS.put(player.getUUID(), current);
            syncNormal(player, current, now);
        }
    }

    private static void tick(MinecraftServer server) {
        int now = server.getTickCount();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Session session = SESSIONS.get(player.getUUID());
            if (session == null) {
                continue;
            }
            // Expiry uses now >= expiresAt, so the session ends exactly on its expiry tick.
            if (player.isDeadOrDying()
                    || CanapliaEffectRules.expired(now, session.expiresAt)) {
                SESSIONS.remove(player.getUUID());
                clear(player);
                continue;
            }

            // The bad-trip window is half-open: it starts at badStartsAt and stops before
            // badEndsAt.
            boolean badTrip = now >= session.badStartsAt
                    && now < session.badEndsAt;
            VisualPhase phase = badTrip ? VisualPhase.BAD_TRIP : VisualPhase.NORMAL;
            if (now % EFFECT_REFRESH_INTERVAL == 0) {
                applyPrimary(player, session.variant, session.auraOnly);
                if (badTrip) {
                    apply(player, MobEffects.NAUSEA, 0);
                    apply(player, MobEffects.HUNGER,
                            session.variant == CanapliaVariantKey.DARK ? 1 : 0);
                }
            }
            // A phase mismatch catches both the start and the end of the bad-trip window. The
            // periodic check covers drift.
            if (phase != session.phase
                    || now - session.lastSyncAt >= RESYNC_INTERVAL) {
                if (badTrip) {
                    syncBadTrip(player, session, now);
                } else {
                    syncNormal(player, session, now);
                }
            }
        }
    }

    private static void applyPrimary(
            ServerPlayer player, CanapliaVariantKey variant, boolean auraOnly) {
        int amplifier = 0;
        switch (variant) {
            case COMMON -> apply(player, MobEffects.SPEED, amplifier);
            case TENDER, MOSS ->
                    apply(player, MobEffects.REGENERATION, amplifier);
            case OLIVE -> apply(player, MobEffects.RESISTANCE, amplifier);
            case DARK, PURPLE ->
                    apply(player, MobEffects.NIGHT_VISION, amplifier);
            case ASHEN -> apply(player, MobEffects.SLOW_FALLING, amplifier);
            case GOLD -> apply(player, MobEffects.LUCK, amplifier);
            case AMBER -> apply(player, MobEffects.HASTE, amplifier);
            case BLUISH ->
                    apply(player, MobEffects.WATER_BREATHING, amplifier);
            case PINK -> apply(player, MobEffects.JUMP_BOOST, amplifier);
            case CORAL ->
                    apply(player, MobEffects.DOLPHINS_GRACE, amplifier);
            case INDIGO -> {
                apply(player, MobEffects.NIGHT_VISION, amplifier);
                apply(player, MobEffects.SLOW_FALLING, amplifier);
            }
            case VARIEG -> {
                apply(player, MobEffects.LUCK, amplifier);
                // An aura-only VARIEG session gives Luck without Speed.
                if (!auraOnly) {
                    apply(player, MobEffects.SPEED, amplifier);
                }
            }
            case LUNAR -> {
                apply(player, MobEffects.NIGHT_VISION, amplifier);
                apply(player, MobEffects.SLOW_FALLING, amplifier);
            }
            case EMBER -> {
                apply(player, MobEffects.FIRE_RESISTANCE, amplifier);
            }
            // Variants without a case get no primary effect, but their session and visuals still
            // run.
            default -> {
            }
        }
    }

    /**
     * Amplifier is clamped to 0 or 1. The flags make each effect ambient, without particles, with
     * its icon shown.
     */
    private static void apply(
            ServerPlayer player, Holder<MobEffect> effect, int amplifier) {
        // Short stacks that outlast the refresh interval, so they end soon after the session does.
        player.addEffect(new MobEffectInstance(
                effect,
                EFFECT_REFRESH_TICKS,
                Math.clamp(amplifier, 0, 1),
                true,
                false,
                true));
    }

    private static void syncNormal(
            ServerPlayer player, Session session, int now) {
        // Phase and lastSyncAt are updated even when the client cannot receive this payload, so it
        // is not retried every tick.
        if (ServerPlayNetworking.canSend(player, AmbianceCanapliaVisualPayloads.Normal.ID)) {
            ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(
                    1,
                    CanapliaVariants.definition(session.variant).normalVisual(),
                    session.expiresAt - now));
        }
        session.phase = VisualPhase.NORMAL;
        session.lastSyncAt = now;
    }

    private static void syncBadTrip(
            ServerPlayer player, Session session, int now) {
        if (ServerPlayNetworking.canSend(player, AmbianceCanapliaVisualPayloads.BadTrip.ID)) {
            ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.BadTrip(
                    1,
                    CanapliaVariants.definition(session.variant).badTripVisual(),
                    session.badEndsAt - now));
        }
        session.phase = VisualPhase.BAD_TRIP;
        session.lastSyncAt = now;
    }

    private static void clear(ServerPlayer player) {
        if (ServerPlayNetworking.canSend(player, AmbianceCanapliaVisualPayloads.Clear.ID)) {
            ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Clear(
                1));
        }
    }

    /**
     * Mutable per-player state. Only expiresAt, phase and lastSyncAt change after construction.
     */
    private static final class Session {
        private final CanapliaVariantKey variant;
        private int expiresAt;
        private final int badStartsAt;
        private final int badEndsAt;
        private final boolean auraOnly;
        private VisualPhase phase = VisualPhase.NONE;
        private int lastSyncAt = Integer.MIN_VALUE;

        private Session(
                CanapliaVariantKey variant,
                int expiresAt,
                int badStartsAt,
                int badEndsAt,
                boolean auraOnly) {
            this.variant = variant;
            this.expiresAt = expiresAt;
            this.badStartsAt = badStartsAt;
            this.badEndsAt = badEndsAt;
            this.auraOnly = auraOnly;
        }
    }
}
