// Stand-in for Minecraft 26.1.2's TintedParticleLeavesBlock: leaves that drop tinted particles (not shown by the stand-in).
package net.minecraft.world.level.block;

public class TintedParticleLeavesBlock extends LeavesBlock {
    public TintedParticleLeavesBlock(float leafParticleChance, Properties properties) {
        super(properties);
    }
}
