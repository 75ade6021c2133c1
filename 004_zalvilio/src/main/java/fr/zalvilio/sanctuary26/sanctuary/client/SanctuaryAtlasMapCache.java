/*
 * Keeps one atlas map per world and dimension in static state that all callers share. Every public
 * entry first calls syncContext, which drops the snapshot and any running session when the world
 * or dimension key changes; while there is no level or player, the entries return null or do
 * nothing. tick drives a running session to completion and moves its result into the snapshot.
 * With no session running, tick checks about every 100 ticks whether enough new chunks or player
 * movement justify a fresh lazy build, with a 600-tick cooldown after each build.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import net.minecraft.client.Minecraft;

final class SanctuaryAtlasMapCache {
	private static final int REBUILD_CHECK_TICKS = 100;
	private static final int MIN_REBUILD_INTERVAL_TICKS = 600;
	private static final int NEW_CHUNK_REBUILD_THRESHOLD = 48;
	private static final int CENTER_SHIFT_REBUILD_CHUNKS = 32;
	private static final int ACTIVE_SESSION_SHIFT_REBUILD_CHUNKS = 64;
	/**
	 * World key and dimension key joined by "|"; a change in either part resets all cached state.
	 */
	private static String contextKey;
	private static SanctuaryAtlasMapSnapshot snapshot;
	private static SanctuaryAtlasMapSession session;
	private static int rebuildCheckTicks;
	/**
	 * Counts down once per tick from 600, set when a build starts and again when it finishes; idle
	 * rebuild checks are skipped until it reaches zero.
	 */
	private static int rebuildCooldownTicks;

	private SanctuaryAtlasMapCache() {
	}

	static SanctuaryAtlasMapSnapshot snapshot(Minecraft client) {
		if (!syncContext(client)) {
			return null;
		}
		return snapshot;
	}

	static SanctuaryAtlasMapSession session(Minecraft client) {
		if (!syncContext(client)) {
			return null;
		}
		return session;
	}

	static void ensureAutoBuild(Minecraft client) {
		if (!syncContext(client)) {
			return;
		}
		// A build starts only when neither a result nor a session exists; a failed start leaves
		// both null, so the next call tries again.
		if (snapshot == null && session == null) {
			startLazyBuild(client);
		}
	}

	static void clear() {
		contextKey = null;
		snapshot = null;
		session = null;
		rebuildCheckTicks = 0;
		rebuildCooldownTicks = 0;
	}

	static void tick(Minecraft client) {
		if (!syncContext(client)) {
			return;
		}
		if (rebuildCooldownTicks > 0) {
			rebuildCooldownTicks--;
		}
		// While a session runs, idle rebuild checks are skipped. A player 64 or more chunks from
		// the session's center on either axis gets a replacement session, even during the
		// cooldown.
		if (session != null) {
			if (playerMovedFarFromSession(client)) {
				startLazyBuild(client);
				return;
			}
			session.tick();
			if (session.done()) {
				snapshot = session.snapshot();
				session = null;
				rebuildCheckTicks = REBUILD_CHECK_TICKS;
				rebuildCooldownTicks = MIN_REBUILD_INTERVAL_TICKS;
			}
			return;
		}
		if (snapshot == null) {
			return;
		}
		// After a build finishes this is 100, so the first check runs on the 101st tick and later
		// checks every 101 ticks.
		if (rebuildCheckTicks > 0) {
			rebuildCheckTicks--;
			return;
		}
		rebuildCheckTicks = REBUILD_CHECK_TICKS;
		if (rebuildCooldownTicks > 0) {
			return;
		}
		int knownChunks = SanctuaryAtlasVisitedChunks.currentDimensionChunkCount(client);
		// Example: a snapshot built from 200 known chunks is rebuilt once 248 are known, or once
		// the player is 32 or more chunks from its center on an axis.
		if (knownChunks >= snapshot.knownChunkCount() + NEW_CHUNK_REBUILD_THRESHOLD || playerMovedFarFromSnapshot(client)) {
			startLazyBuild(client);
		}
	}

	private static void startLazyBuild(Minecraft client) {
		try {
			session = SanctuaryAtlasMapSession.create(client, SanctuaryAtlasMapLoadMode.LAZY, null);
			// The cooldown is set only on success; a failed create leaves it unchanged.
			rebuildCooldownTicks = MIN_REBUILD_INTERVAL_TICKS;
		} catch (IllegalStateException exception) {
			session = null;
		}
	}

	private static boolean playerMovedFarFromSnapshot(Minecraft client) {
		if (client.player == null || snapshot == null) {
			return false;
		}
		return playerMovedFarFromCenter(client, snapshot.centerChunkX(), snapshot.centerChunkZ(), CENTER_SHIFT_REBUILD_CHUNKS);
	}

	private static boolean playerMovedFarFromSession(Minecraft client) {
		if (client.player == null || session == null) {
			return false;
		}
		return playerMovedFarFromCenter(client, session.centerChunkX(), session.centerChunkZ(), ACTIVE_SESSION_SHIFT_REBUILD_CHUNKS);
	}

	private static boolean playerMovedFarFromCenter(Minecraft client, int centerChunkX, int centerChunkZ, int thresholdChunks) {
		// Shifting by 4 turns a block coordinate into its chunk coordinate, rounding toward
		// negative infinity, so block -1 gives chunk -1.
		int playerChunkX = client.player.getBlockX() >> 4;
		int playerChunkZ = client.player.getBlockZ() >> 4;
		// Each axis is tested separately, so the trigger area is a square, not a circle.
		return Math.abs(playerChunkX - centerChunkX) >= thresholdChunks
			|| Math.abs(playerChunkZ - centerChunkZ) >= thresholdChunks;
	}

	private static boolean syncContext(Minecraft client) {
		if (client.level == null || client.player == null) {
			return false;
		}
		String nextKey = SanctuaryAtlasVisitedChunks.currentWorldKey(client) + "|"
			+ SanctuaryAtlasVisitedChunks.currentDimensionKey(client);
		if (!nextKey.equals(contextKey)) {
			contextKey = nextKey;
			snapshot = null;
			session = null;
			rebuildCheckTicks = REBUILD_CHECK_TICKS;
			rebuildCooldownTicks = 0;
		}
		return true;
	}
}
