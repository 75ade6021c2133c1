/*
 * Resolves a UUID for a running server through at most one registered provider. Each lookup asks
 * the provider first. It falls back to the id kept in PersonalComputerSavedData when there is no
 * provider, when the provider returns null, or when it throws a RuntimeException. The provider
 * field is the only shared state, and it is read and written under the class lock.
 */
package fr.zalvilio.sanctuary26.redstoner.api;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.data.PersonalComputerSavedData;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Small public facade for companion Red-Stoner add-ons. Resolves the server identity through a registered
 * provider and falls back to the persisted identity when none is available.
 */
public final class RedStonerApi {
    private static ServerIdentityProvider serverIdentityProvider;

    private RedStonerApi() {
    }

    public static synchronized void registerServerIdentityProvider(ServerIdentityProvider provider) {
        Objects.requireNonNull(provider, "provider");
        // Registering the same instance again passes and only logs again; a different provider is
        // rejected.
        if (serverIdentityProvider != null && serverIdentityProvider != provider) {
            throw new IllegalStateException("A Red-Stoner server identity provider is already registered");
        }
        serverIdentityProvider = provider;
        RedStonerMod.LOGGER.info("[{}] External server identity provider registered.", RedStonerMod.DISPLAY_NAME);
    }

    public static UUID resolveServerId(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        ServerIdentityProvider provider;
        // Only the field read is locked, so the provider call below runs without holding the class
        // monitor.
        synchronized (RedStonerApi.class) {
            provider = serverIdentityProvider;
        }
        if (provider != null) {
            try {
                UUID serverId = provider.serverId(server);
                if (serverId != null) {
                    return serverId;
                }
                RedStonerMod.LOGGER.warn("[{}] Server identity provider returned no identity; using the persisted fallback.",
                        RedStonerMod.DISPLAY_NAME);
            } catch (RuntimeException exception) {
                // Runtime failures are logged and absorbed; throwables that are not
                // RuntimeExceptions still propagate.
                RedStonerMod.LOGGER.error("[{}] Server identity provider failed; using the persisted fallback.",
                        RedStonerMod.DISPLAY_NAME, exception);
            }
        }
        return PersonalComputerSavedData.get(server).fallbackServerId();
    }
}
