// Stand-in for Minecraft 26.1.2's ClientGamePacketListener: the client side of the play connection, as a packet's target type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
