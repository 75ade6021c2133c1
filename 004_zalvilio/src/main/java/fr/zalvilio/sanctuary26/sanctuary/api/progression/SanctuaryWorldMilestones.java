/*
 * Reports whether a server-wide milestone is reached; only the Notch defeat identifier can return
 * true, and only when SanctuaryNotchMilestone reports it defeated on that server.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.progression;

import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

/** Server-wide milestones; currently only the Notch defeat milestone is known. */
public final class SanctuaryWorldMilestones {
	private SanctuaryWorldMilestones() {
	}

	/**
	 * A null server or milestone, and any other identifier, yield false without calling
	 * isDefeated.
	 */
	public static boolean isReached(MinecraftServer server, Identifier milestone) {
		return server != null
				&& milestone != null
				&& milestone.equals(SanctuaryNotchMilestone.NOTCH_DEFEATED)
				&& SanctuaryNotchMilestone.isDefeated(server);
	}
}
