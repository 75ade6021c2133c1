// Stand-in for Minecraft 26.1.2's DustParticleOptions: a dust particle of one RGB colour and size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
