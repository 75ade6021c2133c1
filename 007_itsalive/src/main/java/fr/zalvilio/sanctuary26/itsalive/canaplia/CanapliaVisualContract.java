/*
 * Wraps AmbianceVisualEffectApi requests for the three Canaplia effects. Each payload id is picked
 * by its position in CanapliaLegacyCatalog.PAYLOAD_IDS, so reordering that list swaps the effects.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualEffectApi;
import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;

public final class CanapliaVisualContract {
    private CanapliaVisualContract() {}

    public static AmbianceVisualEffectApi.Request normal(AmbianceVisualProfile profile, int remainingTicks) {
        return AmbianceVisualEffectApi.request(CanapliaLegacyCatalog.PAYLOAD_IDS.get(0), profile, remainingTicks);
    }

    public static AmbianceVisualEffectApi.Request badTrip(AmbianceVisualProfile profile, int remainingTicks) {
        return AmbianceVisualEffectApi.request(CanapliaLegacyCatalog.PAYLOAD_IDS.get(1), profile, remainingTicks);
    }

    public static AmbianceVisualEffectApi.Request clear() {
        // Clearing sends the NONE profile with zero remaining ticks.
        return AmbianceVisualEffectApi.request(CanapliaLegacyCatalog.PAYLOAD_IDS.get(2), AmbianceVisualProfile.NONE, 0);
    }
}
