/*
 * Chooses the dimension a portal sends travel to, selected by the destination_resolver text in
 * portal JSON. FIXED bounces between the definition's two dimensions, while OVERWORLD_PAIR asks
 * the server's SanctuaryWorldProfileData.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryWorldProfileData;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public enum PortalDestinationResolver {
    FIXED("fixed") {
        @Override
        ResourceKey<Level> target(MinecraftServer server, PortalDefinition definition, ResourceKey<Level> current) {
            // Standing in the destination returns the source; any other dimension, including ones
            // unrelated to the route, returns the destination.
            return current.equals(definition.destinationDimension())
                    ? definition.sourceDimension()
                    : definition.destinationDimension();
        }
    },
    OVERWORLD_PAIR("overworld_pair") {
        @Override
        ResourceKey<Level> target(MinecraftServer server, PortalDefinition definition, ResourceKey<Level> current) {
            return SanctuaryWorldProfileData.get(server).resolveOverworldPair(current);
        }
    };

    private final String id;

    PortalDestinationResolver(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    abstract ResourceKey<Level> target(MinecraftServer server, PortalDefinition definition, ResourceKey<Level> current);

    /**
     * Matching is exact and case-sensitive, unlike PortalArrival.parse, and a null id falls
     * through to the IllegalArgumentException.
     */
    public static PortalDestinationResolver parse(String id) {
        for (PortalDestinationResolver resolver : values()) {
            if (resolver.id.equals(id)) {
                return resolver;
            }
        }
        throw new IllegalArgumentException("unknown destination_resolver " + id);
    }
}
