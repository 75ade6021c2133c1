// Stand-in for Minecraft 26.1.2's WorldClock: a registered clock that levels read their time of day from.
package net.minecraft.world.clock;

public final class WorldClock {
}
