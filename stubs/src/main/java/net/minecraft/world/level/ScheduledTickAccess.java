// Stand-in for Minecraft 26.1.2's ScheduledTickAccess: what a shape update may schedule ticks on (the stand-in schedules none).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
