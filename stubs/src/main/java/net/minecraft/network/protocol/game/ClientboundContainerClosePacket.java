// Stand-in for Minecraft 26.1.2's ClientboundContainerClosePacket: tells the client that the server closed the player's open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
}
