// Stand-in for Minecraft 26.1.2's Particle: one client particle, where it is, how it drifts and how long it lives (it is not drawn).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class Particle {
    protected final ClientLevel level;
    protected final ParticleOptions options;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int lifetime = 20;

    public Particle(ClientLevel level, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public ParticleOptions options() {
        return options;
    }

    public int getLifetime() {
        return lifetime;
    }
}
