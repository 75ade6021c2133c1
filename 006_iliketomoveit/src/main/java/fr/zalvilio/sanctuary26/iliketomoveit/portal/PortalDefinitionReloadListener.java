/*
 * Reads every JSON file in the sanctuary_portal data folder on each server-data reload, builds a
 * PortalDefinition from each, and hands the whole map to PortalDefinitions as one replacement.
 * prepare parses the files and throws an IllegalStateException naming the file and its pack at the
 * first bad file, so apply gets no map from a partly failed read. apply installs the result and
 * logs how many routes became active out of how many were loaded. The private helpers read typed
 * JSON fields, resolve ids against the built-in block and item registries, and throw
 * IllegalArgumentException naming the field when a required value is missing.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Loads versioned Sanctuary portal definitions from data packs.
 *
 * <p>Resources are read from {@code data/<namespace>/sanctuary_portal/*.json}.
 * On each reload the loaded set replaces the complete portal registry.</p>
 */
public final class PortalDefinitionReloadListener extends SimplePreparableReloadListener<Map<Identifier, PortalDefinition>> {
    /**
     * This is the highest schema_version accepted, and files without the field are read as this
     * version. Together with the minimum below, it limits accepted versions to 1 through 2.
     */
    public static final int SCHEMA_VERSION = 2;
    private static final int MIN_SUPPORTED_SCHEMA_VERSION = 1;
    /**
     * Maps data/<namespace>/sanctuary_portal/<path>.json to the id <namespace>:<path>, and back.
     */
    private static final FileToIdConverter CONVERTER = FileToIdConverter.json("sanctuary_portal");

    /**
     * Adds one listener instance to server-data reloads. Until a reload applies it,
     * PortalDefinitions keeps its empty starting map.
     */
    public static void register() {
        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(
                ILikeToMoveItMod.id("portal_definitions"),
                new PortalDefinitionReloadListener());
    }

    @Override
    protected Map<Identifier, PortalDefinition> prepare(ResourceManager resources, ProfilerFiller profiler) {
        Map<Identifier, PortalDefinition> loaded = new LinkedHashMap<>();
        // Files come from every pack the resource manager has merged. Each file path is turned
        // back into its definition id before parsing.
        for (Map.Entry<Identifier, Resource> entry : CONVERTER.listMatchingResources(resources).entrySet()) {
            Identifier definitionId = CONVERTER.fileToId(entry.getKey());
            try (BufferedReader reader = entry.getValue().openAsReader()) {
                JsonElement parsed = JsonParser.parseReader(reader);
                if (!parsed.isJsonObject()) {
                    throw new IllegalArgumentException("root must be an object");
                }
                // put returns any earlier value, so a second file mapping to the same id is
                // rejected instead of silently overwriting the first.
                PortalDefinition previous = loaded.put(definitionId, parse(definitionId, parsed.getAsJsonObject()));
                if (previous != null) {
                    throw new IllegalArgumentException("duplicate portal definition " + definitionId);
                }
            } catch (IOException | RuntimeException exception) {
                // Read failures and any parse or validation exception are wrapped with the file
                // location and source pack id, so the error identifies which file failed.
                throw new IllegalStateException("Invalid portal definition " + entry.getKey()
                        + " from " + entry.getValue().sourcePackId(), exception);
            }
        }
        // This immutable copy is what passes from the preparation stage to apply.
        return Map.copyOf(loaded);
    }

    @Override
    protected void apply(Map<Identifier, PortalDefinition> loaded, ResourceManager resources, ProfilerFiller profiler) {
        // replace throws when a required route is missing or a core route targets an unreserved
        // dimension, and the log line then never runs. The first count is active routes and the
        // second is loaded files, so 3/5 means two loaded definitions are not in ACTIVE_ROUTES.
        PortalDefinitions.replace(loaded);
        ILikeToMoveItMod.LOGGER.info(
                "[{}] Enabled {}/{} portal routes from data packs (schema v{}): {}.",
                "I Like To Move It", PortalDefinitions.all().size(), loaded.size(),
                SCHEMA_VERSION, PortalDefinitions.ACTIVE_ROUTES);
    }

    private static PortalDefinition parse(Identifier id, JsonObject json) {
        // A missing schema_version counts as the current version; a value Gson cannot read as an
        // int throws.
        int schemaVersion = integer(json, "schema_version", SCHEMA_VERSION);
        if (schemaVersion < MIN_SUPPORTED_SCHEMA_VERSION || schemaVersion > SCHEMA_VERSION) {
            throw new IllegalArgumentException("unsupported schema_version " + schemaVersion);
        }
        Set<Block> frameBlocks = resolveBlocks(identifiers(json, "frame_blocks"));
        // The preferred block uses the same registry lookup, and the constructor later requires it
        // to be one of the frame blocks.
        Block preferred = block(identifier(json, "preferred_frame_block"));
        Set<Item> activators = resolveItems(identifiers(json, "activation_items"));
        // source_dimension defaults to the Overworld id, while destination_dimension is required.
        ResourceKey<Level> source = ResourceKey.create(
                Registries.DIMENSION, identifier(json, "source_dimension", "minecraft:overworld"));
        ResourceKey<Level> destination = ResourceKey.create(
                Registries.DIMENSION, identifier(json, "destination_dimension"));
        // The resolver defaults to fixed; any text other than fixed or overworld_pair throws.
        PortalDestinationResolver destinationResolver = PortalDestinationResolver.parse(
                string(json, "destination_resolver", "fixed"));
        double scale = decimal(json, "coordinate_scale", 1.0D);
        // arrival must be an object with a string type. Its y is read for every type and defaults
        // to 64, and priority defaults to 0.
        JsonObject arrivalObject = object(json, "arrival");
        PortalArrival arrival = PortalArrival.parse(string(arrivalObject, "type"));
        int fixedY = integer(arrivalObject, "y", 64);
        int priority = integer(json, "priority", 0);
        return new PortalDefinition(id, frameBlocks, preferred, activators,
                source, destination, destinationResolver, scale, arrival, fixedY, priority);
    }

    private static Set<Block> resolveBlocks(Set<Identifier> ids) {
        Set<Block> blocks = new LinkedHashSet<>();
        ids.forEach(id -> blocks.add(block(id)));
        return Set.copyOf(blocks);
    }

    /**
     * frame_blocks and preferred_frame_block both use this lookup, so an unknown id in either is
     * reported as an unknown frame block.
     */
    private static Block block(Identifier id) {
        return BuiltInRegistries.BLOCK.getOptional(id)
                .orElseThrow(() -> new IllegalArgumentException("unknown frame block " + id));
    }

    private static Set<Item> resolveItems(Set<Identifier> ids) {
        Set<Item> items = new LinkedHashSet<>();
        ids.forEach(id -> items.add(BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new IllegalArgumentException("unknown activation item " + id))));
        return Set.copyOf(items);
    }

    private static Set<Identifier> identifiers(JsonObject json, String key) {
        // A missing key, a value that is not an array, and an empty array all give the same error.
        // Each element is read with getAsString and parsed, and the set merges repeated ids.
        JsonArray array = json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : null;
        if (array == null || array.isEmpty()) {
            throw new IllegalArgumentException(key + " must be a non-empty array");
        }
        Set<Identifier> ids = new LinkedHashSet<>();
        array.forEach(element -> ids.add(Identifier.parse(element.getAsString())));
        return Set.copyOf(ids);
    }

    private static Identifier identifier(JsonObject json, String key) {
        return Identifier.parse(string(json, key));
    }

    private static Identifier identifier(JsonObject json, String key, String fallback) {
        // Only the key's presence is checked, so a value that is present but not a primitive
        // throws instead of falling back.
        return Identifier.parse(json.has(key) ? string(json, key) : fallback);
    }

    private static String string(JsonObject json, String key) {
        // Any JSON primitive passes, so a number or a boolean is accepted in its text form.
        if (!json.has(key) || !json.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("missing string " + key);
        }
        return json.get(key).getAsString();
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) ? string(json, key) : fallback;
    }

    private static int integer(JsonObject json, String key, int fallback) {
        // A JSON null counts as present because has() is true, and reading it as a number then
        // throws instead of using the fallback.
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static double decimal(JsonObject json, String key, double fallback) {
        return json.has(key) ? json.get(key).getAsDouble() : fallback;
    }

    private static JsonObject object(JsonObject json, String key) {
        // Used only for arrival; a missing value or one that is not an object stops the parse.
        if (!json.has(key) || !json.get(key).isJsonObject()) {
            throw new IllegalArgumentException("missing object " + key);
        }
        return json.getAsJsonObject(key);
    }
}
