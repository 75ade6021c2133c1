package fr.zalvilio.sanctuary26.sanctuary.client;

/**
 * Carries the cape appearance on a player render state.
 */
public interface SanctuaryCapeRenderState {

    /**
     * This is read by cape rendering from the player render state.
     */
    SanctuaryClientCapes.Appearance sanctuary$capeAppearance();

    /**
     * This is filled when the player render state is extracted.
     */
    void sanctuary$setCapeAppearance(SanctuaryClientCapes.Appearance appearance);
}
