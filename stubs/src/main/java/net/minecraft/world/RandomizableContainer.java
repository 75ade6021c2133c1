// Stand-in for Minecraft 26.1.2's RandomizableContainer: a container filled from a loot table when first opened (loot tables are not rebuilt).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;

public interface RandomizableContainer extends Container {
    /** Fills the container from its loot table for the player; the stand-in holds no loot tables, so nothing is added. */
    default void unpackLootTable(Player player) {
    }
}
