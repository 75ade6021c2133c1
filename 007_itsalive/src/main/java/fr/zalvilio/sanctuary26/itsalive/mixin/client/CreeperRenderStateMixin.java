/*
 * Mixin that adds appearance, temperament and a flower block model state to CreeperRenderState
 * through CreeperRenderStateAccess. The renderer hook writes these values during extraction, and
 * texture selection and the flower layer read them later. The defaults, CLASSIC and DANGEROUS, are
 * the combination that texture selection leaves on the vanilla texture.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin.client;

import fr.zalvilio.sanctuary26.itsalive.client.CreeperRenderStateAccess;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CreeperRenderState.class)
public final class CreeperRenderStateMixin implements CreeperRenderStateAccess {
    @Unique
    private CreeperAppearance itsalive$appearance = CreeperAppearance.CLASSIC;

    @Unique
    private CreeperTemperament itsalive$temperament = CreeperTemperament.DANGEROUS;

    /**
     * A single final instance per render state that is never replaced, only cleared or updated in
     * place by the renderer's extraction hook, so readers always get the same object.
     */
    @Unique
    private final BlockModelRenderState itsalive$flowerBlock = new BlockModelRenderState();

    @Override
    public CreeperAppearance itsalive$getAppearance() {
        return this.itsalive$appearance;
    }

    @Override
    public void itsalive$setAppearance(final CreeperAppearance appearance) {
        this.itsalive$appearance = appearance;
    }

    @Override
    public CreeperTemperament itsalive$getTemperament() {
        return this.itsalive$temperament;
    }

    @Override
    public void itsalive$setTemperament(final CreeperTemperament temperament) {
        this.itsalive$temperament = temperament;
    }

    @Override
    public BlockModelRenderState itsalive$getFlowerBlock() {
        return this.itsalive$flowerBlock;
    }
}
