/*
 * Holds the immutable result of one atlas map build: its world and dimension, center, radius,
 * vertical range, scale span, two flags, the chunk count it was built from and the colored points
 * to draw. The constructor clamps maxY to stay above minY and span to at least 32. It also copies
 * the points into an unmodifiable list.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.util.List;

final class SanctuaryAtlasMapSnapshot {
	/**
	 * This constant is separate from the radius passed to the constructor, which is stored as
	 * given.
	 */
	static final int RADIUS_CHUNKS = 100;

	private final String worldKey;
	private final String dimension;
	private final int centerChunkX;
	private final int centerChunkZ;
	private final float centerX;
	private final float centerZ;
	private final int radiusChunks;
	private final int minY;
	private final int maxY;
	private final float span;
	private final boolean seedBacked;
	private final boolean fallbackBiomeLayer;
	/**
	 * The cache compares this count with the current known chunk count to decide when to rebuild.
	 */
	private final int knownChunkCount;
	private final List<Point> points;

	SanctuaryAtlasMapSnapshot(
		String worldKey,
		String dimension,
		int centerChunkX,
		int centerChunkZ,
		float centerX,
		float centerZ,
		int radiusChunks,
		int minY,
		int maxY,
		float span,
		boolean seedBacked,
		boolean fallbackBiomeLayer,
		int knownChunkCount,
		List<Point> points
	) {
		this.worldKey = worldKey;
		this.dimension = dimension;
		this.centerChunkX = centerChunkX;
		this.centerChunkZ = centerChunkZ;
		this.centerX = centerX;
		this.centerZ = centerZ;
		this.radiusChunks = radiusChunks;
		this.minY = minY;
		// Example: minY 64 with maxY 64 stores maxY 65, so the height range is never zero or
		// negative.
		this.maxY = Math.max(minY + 1, maxY);
		// A span of 10 is stored as 32; larger spans are kept.
		this.span = Math.max(32.0F, span);
		this.seedBacked = seedBacked;
		this.fallbackBiomeLayer = fallbackBiomeLayer;
		this.knownChunkCount = knownChunkCount;
		// List.copyOf throws NullPointerException for a null list or null element, and later
		// changes to the caller's list do not show here.
		this.points = List.copyOf(points);
	}

	String worldKey() {
		return this.worldKey;
	}

	String dimension() {
		return this.dimension;
	}

	int centerChunkX() {
		return this.centerChunkX;
	}

	int centerChunkZ() {
		return this.centerChunkZ;
	}

	float centerX() {
		return this.centerX;
	}

	float centerZ() {
		return this.centerZ;
	}

	int radiusChunks() {
		return this.radiusChunks;
	}

	int minY() {
		return this.minY;
	}

	int maxY() {
		return this.maxY;
	}

	float span() {
		return this.span;
	}

	boolean seedBacked() {
		return this.seedBacked;
	}

	boolean fallbackBiomeLayer() {
		return this.fallbackBiomeLayer;
	}

	int knownChunkCount() {
		return this.knownChunkCount;
	}

	List<Point> points() {
		return this.points;
	}

	int pointCount() {
		return this.points.size();
	}

	record Point(float worldX, float worldZ, int y, int color, float radius, boolean priority, boolean discovered) {
		boolean visible() {
			// A point is visible when the top 8 bits of its ARGB color, its alpha, are non-zero:
			// 0x00FFFFFF is hidden, 0x01000000 is shown.
			return (this.color >>> 24) != 0;
		}
	}
}
