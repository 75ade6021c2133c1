/*
 * Builds the markers to draw for the dimension being viewed, from four sources that each have
 * their own atlas option: the level's respawn point, recent progression markers, atlas landmarks
 * and waystone markers. The last three need a client progress snapshot, and waystones also need
 * the "waystones" unlock. Each source drops entries from other dimensions, comparing identifier
 * strings. Labels are translation keys or literal text, and colors come from fixed per-kind
 * tables. With no level the result is an empty list, and otherwise an unmodifiable copy.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.api.atlas.AtlasLandmark;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarker;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarkers;
import fr.zalvilio.sanctuary26.sanctuary.progression.ProgressMarker;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelData;

final class SanctuaryAtlasMarkerLayer {
	private static final int SPAWN_COLOR = 0xFFFF655F;

	private SanctuaryAtlasMarkerLayer() {
	}

	static List<Marker> visibleMarkers(Minecraft client) {
		if (client.level == null) {
			return List.of();
		}
		List<Marker> markers = new ArrayList<>();
		// A missing progress snapshot becomes null, which turns off every source below except the
		// spawn point.
		SanctuaryProgressSnapshot progress = SanctuaryClientProgress.snapshot().orElse(null);

		if (SanctuaryAtlasOptions.showSpawn()) {
			LevelData.RespawnData spawn = client.level.getRespawnData();
			if (spawn != null && spawn.dimension().equals(client.level.dimension())) {
				markers.add(new Marker(
					spawn.pos().getX() + 0.5F,
					spawn.pos().getZ() + 0.5F,
					spawn.pos().getY(),
					SPAWN_COLOR,
					5.5F,
					"spawn",
					Component.translatable("screen.sanctuary.atlas.marker.spawn")
				));
			}
		}

		if (SanctuaryAtlasOptions.showProgression() && progress != null) {
			String dimension = client.level.dimension().identifier().toString();
			for (ProgressMarker marker : progress.recentMarkers()) {
				// Markers without a position are skipped, as are markers from another dimension.
				if (!marker.located() || !dimension.equals(marker.dimension())) {
					continue;
				}
				markers.add(new Marker(
					marker.x(),
					marker.z(),
					marker.y(),
					markerColor(marker.kind()),
					4.25F,
					marker.kind(),
					progressionLabel(marker)
				));
			}
		}

		if (SanctuaryAtlasOptions.showLandmarks() && progress != null) {
			String dimension = client.level.dimension().identifier().toString();
			for (AtlasLandmark landmark : progress.atlasLandmarks()) {
				if (!dimension.equals(landmark.dimension())) {
					continue;
				}
				// A blank label falls back to a key built from the type, e.g. "chest" gives
				// "screen.sanctuary.atlas.landmark.chest".
				Component label = landmark.label().isBlank()
					? Component.translatable("screen.sanctuary.atlas.landmark." + landmark.type())
					: Component.literal(landmark.label());
				markers.add(new Marker(
					landmark.x() + 0.5F,
					landmark.z() + 0.5F,
					landmark.y(),
					landmarkColor(landmark.type()),
					6.0F,
					landmark.type(),
					label
				));
			}
		}

		if (SanctuaryAtlasOptions.showWaystones() && progress != null && progress.unlocks().contains("waystones")) {
			String dimension = client.level.dimension().identifier().toString();
			for (SanctuaryAtlasMarker marker : SanctuaryAtlasMarkers.collect(client)) {
				if (!"waystone".equals(marker.kind()) || !dimension.equals(marker.dimension())) {
					continue;
				}
				Component label = marker.label().isBlank()
					? Component.translatable("screen.sanctuary.atlas.marker.waystone")
					: Component.literal(marker.label());
				// Waystones keep the color and radius given by their source instead of a local
				// table.
				markers.add(new Marker(marker.x(), marker.z(), marker.y(), marker.color(), marker.radius(), marker.kind(), label));
			}
		}

		return List.copyOf(markers);
	}

	private static Component progressionLabel(ProgressMarker marker) {
		// An unknown kind uses the "external" label key, but the Marker keeps the raw kind, so it
		// gets the default color and shape.
		String key = switch (marker.kind()) {
			case "advancement", "biome", "dimension", "external" -> marker.kind();
			default -> "external";
		};
		return Component.translatable("screen.sanctuary.atlas.marker." + key, readableId(marker.id()));
	}

	private static String readableId(String id) {
		if (id == null || id.isBlank()) {
			return "?";
		}
		// The text after the last '/' or ':' is kept. Example: "minecraft:story/mine_stone"
		// becomes "mine stone" and then "Mine stone". With no separator, index -1 keeps the whole
		// id.
		int separator = Math.max(id.lastIndexOf('/'), id.lastIndexOf(':'));
		String value = id.substring(separator + 1).replace('_', ' ').trim();
		// An id ending in a separator, such as "minecraft:", leaves nothing after it, so the full
		// id is shown.
		if (value.isEmpty()) {
			return id;
		}
		return Character.toUpperCase(value.charAt(0)) + value.substring(1);
	}

	private static int markerColor(String kind) {
		return switch (kind) {
			case "advancement" -> 0xFFFFD85A;
			case "dimension" -> 0xFF9D7CFF;
			case "biome" -> 0xFF67D68A;
			case "external" -> 0xFF5FD7FF;
			// Kinds not listed share this off-white.
			default -> 0xFFE8E8DD;
		};
	}

	private static int landmarkColor(String type) {
		return switch (type) {
			case "home" -> 0xFFD9B486;
			case "mine" -> 0xFFE8E8DD;
			case "chest" -> 0xFFC88B3A;
			case "portal" -> 0xFF9D46FF;
			case "danger" -> 0xFFFF3B30;
			case "boss" -> 0xFFFF5A45;
			case "spawner" -> 0xFF6E7EA8;
			case "tree" -> 0xFF5FD34F;
			// Landmark types not listed share this off-white.
			default -> 0xFFE8E8DD;
		};
	}

	/**
	 * The label may be a translatable or literal Component; kind selects the icon drawn by the
	 * overlay.
	 */
	record Marker(float x, float z, int y, int color, float radius, String kind, Component label) {
	}
}
