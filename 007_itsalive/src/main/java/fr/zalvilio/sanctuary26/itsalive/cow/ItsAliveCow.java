/*
 * Declares the accessors a cow must offer for a standing flag and for whether that standing
 * variant was already set up.
 */
package fr.zalvilio.sanctuary26.itsalive.cow;

public interface ItsAliveCow {
    boolean itsalive$isStanding();

    void itsalive$setStanding(boolean standing);

    boolean itsalive$isStandingVariantInitialized();

    void itsalive$setStandingVariantInitialized(boolean initialized);
}
