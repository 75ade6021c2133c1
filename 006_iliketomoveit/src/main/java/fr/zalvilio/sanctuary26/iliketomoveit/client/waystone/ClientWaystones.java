/*
 * Holds the last waystone list the server synced for one dimension and its revision. It turns that
 * list into atlas markers only while the client's level is in that dimension.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.waystone;

import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneSyncEntry;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneSyncPayload;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarker;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientWaystones
{
	private static String dimension = "";
	private static long revision;
	private static List<WaystoneSyncEntry> entries = List.of();

	private ClientWaystones()
	{
	}

	public static void update(WaystoneSyncPayload payload)
	{
		dimension = payload.dimension();
		revision = payload.revision();
		entries = payload.entries();
	}

	public static void clear()
	{
		dimension = "";
		revision = 0L;
		entries = List.of();
	}

	public static List<SanctuaryAtlasMarker> atlasMarkers(Minecraft client)
	{
		if (client.level == null || !dimension.equals(client.level.dimension().identifier().toString()))
		{
			return List.of();
		}
		// Each marker sits at the centre of its block in X and Z and uses the block Y as its third
		// coordinate. For example, pos (10, 64, -3) gives 10.5, -2.5, 64.
		return entries.stream().map(entry -> new SanctuaryAtlasMarker(dimension, entry.pos().getX() + 0.5F, entry.pos().getZ() + 0.5F, entry.pos().getY(), 0xFF57E6FF, 5.0F, "waystone", entry.name())).toList();
	}

	public static long revision()
	{
		return revision;
	}
}
