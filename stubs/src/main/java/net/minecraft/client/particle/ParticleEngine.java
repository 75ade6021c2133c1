// Stand-in for Minecraft 26.1.2's ParticleEngine: makes the client's particles and keeps them (they are neither ticked nor drawn).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private final Minecraft minecraft;
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The new particle in the client's level, or null without one. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        if (minecraft.level == null) {
            return null;
        }
        Particle particle = new Particle(minecraft.level, options, x, y, z, xd, yd, zd);
        particles.add(particle);
        return particle;
    }

    public List<Particle> particles() {
        return particles;
    }
}
