// Stand-in for Minecraft 26.1.2's EntityDataAccessor: the key of one synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
