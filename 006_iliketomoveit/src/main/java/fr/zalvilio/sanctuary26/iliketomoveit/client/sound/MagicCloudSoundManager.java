/*
 * Keeps one looping flight sound per cloud entity on the client, keyed by entity id. At the end of
 * each client tick it first stops and drops sounds whose entity is gone or whose sound has
 * stopped. It then starts a sound for any cloud among the level's entities for rendering that has
 * none. Having no level stops and forgets them all.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.sound;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.MagicCloudEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class MagicCloudSoundManager
{
	private static final Map<Integer, MagicCloudSoundInstance> ACTIVE = new HashMap<>();

	private MagicCloudSoundManager()
	{
	}

	/**
	 * Call once during client setup; each extra call registers tick again, so it would run more
	 * than once per tick.
	 */
	public static void register()
	{
		ClientTickEvents.END_CLIENT_TICK.register(MagicCloudSoundManager::tick);
	}

	private static void tick(Minecraft client)
	{
		if (client.level == null)
		{
			stopAll(client);
			return;
		}
		Iterator<Map.Entry<Integer, MagicCloudSoundInstance>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<Integer, MagicCloudSoundInstance> entry = iterator.next();
			Entity entity = client.level.getEntity(entry.getKey());
			// The instanceof test also covers an id with no entity, since a null result fails it.
			if (entry.getValue().isStopped() || !(entity instanceof MagicCloudEntity) || entity.isRemoved())
			{
				client.getSoundManager().stop(entry.getValue());
				iterator.remove();
			}
		}
		for (Entity entity : client.level.entitiesForRendering())
		{
			if (entity instanceof MagicCloudEntity cloud && !ACTIVE.containsKey(cloud.getId()))
			{
				MagicCloudSoundInstance sound = new MagicCloudSoundInstance(cloud);
				ACTIVE.put(cloud.getId(), sound);
				client.getSoundManager().play(sound);
			}
		}
	}

	private static void stopAll(Minecraft client)
	{
		ACTIVE.values().forEach(client.getSoundManager()::stop);
		ACTIVE.clear();
	}
}
