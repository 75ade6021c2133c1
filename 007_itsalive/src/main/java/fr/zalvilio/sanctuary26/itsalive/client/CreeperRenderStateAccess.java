/*
 * Lets renderer code read and write a creeper's appearance and temperament on its render state,
 * and read the block model state used for its flower, which has no setter.
 */
package fr.zalvilio.sanctuary26.itsalive.client;

import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;

import net.minecraft.client.renderer.block.BlockModelRenderState;

/**
 * Extra client visual state carried on the Creeper render state.
 */
public interface CreeperRenderStateAccess {

    CreeperAppearance itsalive$getAppearance();

    void itsalive$setAppearance(CreeperAppearance appearance);

    CreeperTemperament itsalive$getTemperament();

    void itsalive$setTemperament(CreeperTemperament temperament);

    BlockModelRenderState itsalive$getFlowerBlock();
}
