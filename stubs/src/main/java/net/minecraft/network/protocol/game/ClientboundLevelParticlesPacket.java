// Stand-in for Minecraft 26.1.2's ClientboundLevelParticlesPacket: tells the client to make count particles around a point.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z, double xDist, double yDist,
        double zDist, double maxSpeed, int count) implements Packet<ClientGamePacketListener> {
}
