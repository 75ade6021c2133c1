// Stand-in for Minecraft 26.1.2's ContainerUser: something that opens a container.
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
