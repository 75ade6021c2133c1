// Stand-in for Minecraft 26.1.2's ServerStatsCounter: a server player's statistics (kept in memory).
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
