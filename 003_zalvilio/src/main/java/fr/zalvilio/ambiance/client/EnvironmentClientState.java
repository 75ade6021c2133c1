/*
 * Holds the client copy of the server-synced environment event, with its seed, expiry and feature
 * flags, and turns event changes into a 4-second crossfade. apply() stores each payload and
 * restarts the fade only when the event actually changes. influence() reports how strongly a given
 * event shows right now; before that, it ends an event whose expiry has passed without waiting for
 * the server. reset() returns everything to CLEAR with no fade in progress. All state is static,
 * so there is one shared copy.
 */
package fr.zalvilio.ambiance.client;

import fr.zalvilio.ambiance.environment.EnvironmentEvent;
import fr.zalvilio.ambiance.environment.EnvironmentSyncPayload;

import java.time.Instant;

import net.minecraft.util.Mth;

public final class EnvironmentClientState {
	/**
	 * Four seconds, measured with System.nanoTime.
	 */
	private static final long TRANSITION_DURATION_NANOS = 4_000_000_000L;

	private static EnvironmentEvent previousEvent = EnvironmentEvent.CLEAR;
	private static EnvironmentEvent currentEvent = EnvironmentEvent.CLEAR;
	/**
	 * Zero means no change since reset; transitionProgress and currentEventElapsedTicks treat that
	 * as a finished fade.
	 */
	private static long transitionStartedAtNanos;
	private static long expiresAtEpochSecond;
	private static long seed;
	private static boolean automaticEnabled = true;
	private static boolean biomeEffectsEnabled = true;

	private EnvironmentClientState() {
	}

	public static void apply(EnvironmentSyncPayload payload) {
		EnvironmentEvent nextEvent = payload.event();
		// A payload whose expiry has already passed is applied as CLEAR; an expiry of 0 or less
		// means the event never expires.
		if (nextEvent != EnvironmentEvent.CLEAR && payload.expiresAtEpochSecond() > 0L && Instant.now().getEpochSecond() >= payload.expiresAtEpochSecond()) {
			nextEvent = EnvironmentEvent.CLEAR;
		}

		// Re-sending the same event keeps the running fade and its start time.
		if (nextEvent != currentEvent) {
			previousEvent = currentEvent;
			currentEvent = nextEvent;
			transitionStartedAtNanos = System.nanoTime();
		}

		// Stored even when the event was forced to CLEAR above; expireLocallyIfNeeded ignores it
		// while the current event is CLEAR.
		expiresAtEpochSecond = payload.expiresAtEpochSecond();
		seed = payload.seed();
		automaticEnabled = payload.automaticEnabled();
		biomeEffectsEnabled = payload.biomeEffectsEnabled();
	}

	public static void reset() {
		previousEvent = EnvironmentEvent.CLEAR;
		currentEvent = EnvironmentEvent.CLEAR;
		transitionStartedAtNanos = 0L;
		expiresAtEpochSecond = 0L;
		seed = 0L;
		automaticEnabled = true;
		biomeEffectsEnabled = true;
	}

	/**
	 * During a fade the old event loses weight as the new one gains it. One second after AURORA
	 * changes to CLEAR, progress is 0.25, so AURORA reports 0.75 and CLEAR 0.25.
	 */
	public static float influence(EnvironmentEvent event) {
		expireLocallyIfNeeded();
		if (previousEvent == currentEvent) {
			return currentEvent == event ? 1.0F : 0.0F;
		}

		float progress = transitionProgress();
		float influence = 0.0F;
		if (previousEvent == event) {
			influence += 1.0F - progress;
		}
		if (currentEvent == event) {
			influence += progress;
		}

		return Mth.clamp(influence, 0.0F, 1.0F);
	}

	public static long seed() {
		return seed;
	}

	public static boolean automaticEnabled() {
		return automaticEnabled;
	}

	public static boolean biomeEffectsEnabled() {
		return biomeEffectsEnabled;
	}

	/**
	 * Counts 50 ms game ticks of real time since the last event change; for example, 1.2 s gives
	 * 24.
	 */
	public static long currentEventElapsedTicks() {
		if (transitionStartedAtNanos == 0L) {
			return 0L;
		}

		long elapsedNanos = Math.max(0L, System.nanoTime() - transitionStartedAtNanos);
		return elapsedNanos / 50_000_000L;
	}

	private static float transitionProgress() {
		if (transitionStartedAtNanos == 0L) {
			return 1.0F;
		}

		return Mth.clamp((System.nanoTime() - transitionStartedAtNanos) / (float) TRANSITION_DURATION_NANOS, 0.0F, 1.0F);
	}

	private static void expireLocallyIfNeeded() {
		if (currentEvent == EnvironmentEvent.CLEAR || expiresAtEpochSecond <= 0L || Instant.now().getEpochSecond() < expiresAtEpochSecond) {
			return;
		}

		previousEvent = currentEvent;
		currentEvent = EnvironmentEvent.CLEAR;
		transitionStartedAtNanos = System.nanoTime();
		// Clearing the expiry makes this run only once per event.
		expiresAtEpochSecond = 0L;
	}
}
