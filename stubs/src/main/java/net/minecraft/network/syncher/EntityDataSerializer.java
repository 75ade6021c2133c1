// Stand-in for Minecraft 26.1.2's EntityDataSerializer: the kind of a synced entity value.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
