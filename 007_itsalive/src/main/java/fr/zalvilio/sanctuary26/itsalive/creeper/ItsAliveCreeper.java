/*
 * Declares the per-Creeper state that the Creeper helpers read and write: appearance, temperament,
 * an optional flower item id, an optional remembered player id, a flag saying whether the variant
 * was already rolled, and a setter for the powered state.
 */
package fr.zalvilio.sanctuary26.itsalive.creeper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

public interface ItsAliveCreeper {
    CreeperAppearance itsalive$getAppearance();

    void itsalive$setAppearance(CreeperAppearance appearance);

    CreeperTemperament itsalive$getTemperament();

    void itsalive$setTemperament(CreeperTemperament temperament);

    Optional<Identifier> itsalive$getFlower();

    void itsalive$setFlower(Identifier flowerId);

    void itsalive$clearFlower();

    Optional<UUID> itsalive$getRememberedPlayer();

    void itsalive$rememberPlayer(UUID playerId);

    boolean itsalive$isVariantInitialized();

    void itsalive$setVariantInitialized(boolean initialized);

    void itsalive$setPowered(boolean powered);
}
