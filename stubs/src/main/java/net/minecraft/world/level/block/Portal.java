// Stand-in for Minecraft 26.1.2's Portal: a block that sends the entities standing in it somewhere else.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public interface Portal {
    /** Where the entity that entered the portal at pos goes; null when it stays. */
    TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);
}
