package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStatEffects;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * The BREATH stat sets the air that a player's breath refills up to, above or below vanilla's 300.
 * The method is merged into ServerPlayer, where it overrides Entity.getMaxAirSupply.
 */
@Mixin(ServerPlayer.class)
abstract class ServerPlayerBreathMixin {
    public int getMaxAirSupply() {
        return SanctuaryStatEffects.maxAirSupply((ServerPlayer) (Object) this);
    }
}
