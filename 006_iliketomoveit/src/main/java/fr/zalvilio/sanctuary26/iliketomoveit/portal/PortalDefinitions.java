/*
 * Holds the current portal routes as one immutable map, which a reload swaps in whole, and answers
 * lookups against it. replace first requires every id in REQUIRED_ROUTES, then keeps only ids in
 * ACTIVE_ROUTES, then checks this mod's routes against Sanctuary's reserved dimension ids. The map
 * is published only if all three steps pass. get, all and matching read the field once per call
 * without locking, so each call sees either the old or the new complete map.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Snapshot of the active portal routes loaded from data packs.
 */
public final class PortalDefinitions {
    public static final Identifier OVERWORLD = ILikeToMoveItMod.id("overworld");
    public static final Identifier CAVERNS = ILikeToMoveItMod.id("caverns");
    public static final Identifier ALPHA = ILikeToMoveItMod.id("alpha");

    // Known route ids that are not part of the active routes.
    public static final Identifier SHEEP_LAND = ILikeToMoveItMod.id("sheep_land");
    public static final Identifier SKELETON_WASTE = ILikeToMoveItMod.id("skeleton_waste");
    public static final Identifier LOST_CITY = ILikeToMoveItMod.id("lost_city");
    public static final Identifier PAINTED_CANYONS = ILikeToMoveItMod.id("painted_canyons");
    public static final Identifier BREAKER_SEA = ILikeToMoveItMod.id("breaker_sea");
    public static final Identifier LAPUTA = ILikeToMoveItMod.id("laputa");

    public static final List<Identifier> ACTIVE_ROUTES = List.of(OVERWORLD, CAVERNS, ALPHA);
    /**
     * Required and active are the same list, so once the missing-route check passes, every active
     * route is present.
     */
    public static final List<Identifier> REQUIRED_ROUTES = ACTIVE_ROUTES;

    /**
     * volatile makes the map written by replace visible to other threads; a published map is
     * immutable and is only ever replaced, never edited.
     */
    private static volatile Map<Identifier, PortalDefinition> definitions = Map.of();

    private PortalDefinitions() {
    }

    public static Optional<PortalDefinition> get(Identifier id) {
        return Optional.ofNullable(definitions.get(id));
    }

    /**
     * The returned values belong to the map current at call time and do not change on later
     * reloads.
     */
    public static Collection<PortalDefinition> all() {
        return definitions.values();
    }

    /**
     * Highest priority comes first, and ties are ordered by id text. With priority 5 on route c
     * and 0 on routes b and a, the order is c, a, b.
     */
    public static List<PortalDefinition> matching(ItemStack activation, BlockState frame) {
        return definitions.values().stream()
                .filter(definition -> definition.matchesActivation(activation) && definition.matchesFrame(frame))
                .sorted(Comparator.comparingInt(PortalDefinition::priority).reversed()
                        .thenComparing(definition -> definition.id().toString()))
                .toList();
    }

    static void replace(Map<Identifier, PortalDefinition> replacement) {
        // Any required id missing from the new map fails the whole reload and leaves the previous
        // definitions in place.
        List<Identifier> missing = new ArrayList<>(REQUIRED_ROUTES);
        missing.removeAll(replacement.keySet());
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing bundled Sanctuary portal routes: " + missing);
        }

        // The LinkedHashMap keeps ACTIVE_ROUTES order while filtering; ids outside that list are
        // dropped here.
        Map<Identifier, PortalDefinition> active = new LinkedHashMap<>();
        for (Identifier route : ACTIVE_ROUTES) {
            PortalDefinition definition = replacement.get(route);
            if (definition != null) {
                active.put(route, definition);
            }
        }

        // Definitions in this mod's namespace may only target dimensions
        // reserved by Sanctuary.
        for (PortalDefinition definition : active.values()) {
            // Routes in other namespaces skip this check. A route in iliketomoveit whose
            // destination is not in RESERVED_IDS makes replace refuse the entire replacement.
            if (definition.id().getNamespace().equals("iliketomoveit")
                    && !SanctuaryDimensions.RESERVED_IDS.contains(definition.destinationDimension().identifier())) {
                throw new IllegalStateException("Core portal " + definition.id()
                        + " targets an identifier not reserved by Sanctuary: "
                        + definition.destinationDimension().identifier());
            }
        }

        // Publishing only after every check means a failed reload never exposes a partly filtered
        // map.
        definitions = Map.copyOf(active);
    }
}
