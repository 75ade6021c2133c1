// Stand-in for Minecraft 26.1.2's Packet: a message sent over a connection (delivered in process by the stand-in).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
