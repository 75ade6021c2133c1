/*
 * Read and write a standing flag kept on the cow render state.
 */
package fr.zalvilio.sanctuary26.itsalive.client;

public interface CowRenderStateAccess {

    boolean itsalive$isStanding();

    void itsalive$setStanding(boolean standing);
}
