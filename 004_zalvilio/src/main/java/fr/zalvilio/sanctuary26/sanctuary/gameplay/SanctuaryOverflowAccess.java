/*
 * Exposes the three sanctuary containers that player objects implement. Its static helpers cast a
 * Player to this interface to reach them. A player object that does not implement it makes the
 * cast throw ClassCastException.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.entity.player.Player;

/** Accessors attached to player objects for the sanctuary-owned containers. */
public interface SanctuaryOverflowAccess {
    SanctuaryOverflowContainer sanctuary$overflowContainer();

    SanctuaryCompanionEggContainer sanctuary$companionEggContainer();

    SanctuaryCapeContainer sanctuary$capeContainer();

    static SanctuaryOverflowContainer of(Player player) {
        return ((SanctuaryOverflowAccess) player).sanctuary$overflowContainer();
    }

    static SanctuaryCompanionEggContainer companionOf(Player player) {
        return ((SanctuaryOverflowAccess) player).sanctuary$companionEggContainer();
    }

    static SanctuaryCapeContainer capeOf(Player player) {
        return ((SanctuaryOverflowAccess) player).sanctuary$capeContainer();
    }
}
