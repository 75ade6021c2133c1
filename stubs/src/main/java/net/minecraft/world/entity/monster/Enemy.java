// Stand-in for Minecraft 26.1.2's Enemy: the marker of hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
