// Stand-in for Fabric API's ColorResolverRegistry: the custom biome colour resolvers the client caches.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.ColorResolver;

public final class ColorResolverRegistry {
    private static final Set<ColorResolver> RESOLVERS = new LinkedHashSet<>();

    private ColorResolverRegistry() {
    }

    public static void register(ColorResolver resolver) {
        if (!RESOLVERS.add(resolver)) {
            throw new IllegalArgumentException("Color resolver already registered: " + resolver);
        }
    }

    public static boolean isRegistered(ColorResolver resolver) {
        return RESOLVERS.contains(resolver);
    }
}
