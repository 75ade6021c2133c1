/*
 * Adds an overflow container, a companion egg container and a cape container to every Player
 * through SanctuaryOverflowAccess. Other code reaches them by casting a player to that interface.
 * Each getter builds its container on the first call, passing this player as owner, and returns
 * that same instance afterwards.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionEggContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowContainer;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(Player.class)
abstract class PlayerOverflowMixin implements SanctuaryOverflowAccess {
    /**
     * These fields start null; the getters below are the only code here that assigns them.
     */
    @Unique
    private SanctuaryOverflowContainer sanctuary$overflowContainer;
    @Unique
    private SanctuaryCompanionEggContainer sanctuary$companionEggContainer;
    @Unique
    private SanctuaryCapeContainer sanctuary$capeContainer;

    /**
     * Every call after the first returns the same instance, so the container's contents last as
     * long as this Player object.
     */
    @Override
    public SanctuaryOverflowContainer sanctuary$overflowContainer() {
        if (sanctuary$overflowContainer == null) {
            sanctuary$overflowContainer = new SanctuaryOverflowContainer((Player) (Object) this);
        }
        return sanctuary$overflowContainer;
    }

    @Override
    public SanctuaryCompanionEggContainer sanctuary$companionEggContainer() {
        if (sanctuary$companionEggContainer == null) {
            sanctuary$companionEggContainer = new SanctuaryCompanionEggContainer((Player) (Object) this);
        }
        return sanctuary$companionEggContainer;
    }

    @Override
    public SanctuaryCapeContainer sanctuary$capeContainer() {
        if (sanctuary$capeContainer == null) {
            sanctuary$capeContainer = new SanctuaryCapeContainer((Player) (Object) this);
        }
        return sanctuary$capeContainer;
    }
}
