// Stand-in for Minecraft 26.1.2's ClientboundEntityEventPacket: tells a client that an entity had an event (a firework's burst, a death...).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(Entity entity, byte eventId) implements Packet<Object> {
}
