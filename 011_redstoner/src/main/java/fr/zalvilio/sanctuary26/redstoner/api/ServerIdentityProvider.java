/*
 * Supplies a server UUID; returning null makes RedStonerApi use its persisted fallback.
 */
package fr.zalvilio.sanctuary26.redstoner.api;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Public Red-Stoner identity source.
 */
@FunctionalInterface
public interface ServerIdentityProvider {
    UUID serverId(MinecraftServer server);
}
