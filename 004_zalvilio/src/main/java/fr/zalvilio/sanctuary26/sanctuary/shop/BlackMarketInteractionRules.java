/*
 * Reduces sign-interaction checks to boolean logic: middle clicks need a living non-spectator
 * aiming at a sign they may use, and a blank listing opens only while an item is held.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

/**
 * Small pure predicates deciding which Black Market sign interactions are accepted.
 */
final class BlackMarketInteractionRules {
    private BlackMarketInteractionRules() {}

    static boolean acceptsMiddleClick(
        boolean alive,
        boolean spectator,
        boolean targetsSign,
        boolean mayInteract
    ) {
        return alive && !spectator && targetsSign && mayInteract;
    }

    static boolean opensBlankListing(
        boolean middleClick,
        boolean secondaryUse,
        boolean heldItem
    ) {
        return heldItem && (middleClick || secondaryUse);
    }
}
