/*
 * Loads foraging discovery rules from JSON files under canaplia_discovery in server data packs.
 * Each rule maps a set of blocks and/or block tags to a foraging source and a chance given as
 * numerator over denominator. prepare parses and validates every file into a single list and
 * throws on any malformed file or on an empty result, so a bad pack fails the reload instead of
 * loading partially. apply then publishes the list with a single volatile write. resolve reads
 * whichever full list is current and returns the first rule that matches.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Maps blocks and block tags from data packs to a foraging source and chance.
 */
public final class CanapliaDiscoverySources extends SimplePreparableReloadListener<List<CanapliaDiscoverySources.Rule>> {
    /**
     * Only this schema is accepted, and a file with no schema_version field is treated as version
     * 1.
     */
    public static final int SCHEMA_VERSION = 1;
    /**
     * The cap counts rules across all files together, because every file appends to the same list.
     */
    private static final int MAX_RULES = 128;
    private static final FileToIdConverter CONVERTER =
            FileToIdConverter.json("canaplia_discovery");
    /**
     * Empty until the first reload completes, so resolve returns empty before then.
     */
    private static volatile List<Rule> rules = List.of();

    public record Rule(
            Set<Block> blocks,
            Set<TagKey<Block>> tags,
            CanapliaForagingRules.Source source,
            int numerator,
            int denominator) {
        /**
         * Copies both sets into immutable ones. Validation then requires 1 <= numerator <
         * denominator <= 4096, so every chance lies strictly between 0 and 1. For example, 1/4
         * passes, while 4/4 and 0/8 are rejected.
         */
        public Rule {
            blocks = Set.copyOf(blocks);
            tags = Set.copyOf(tags);
            if (blocks.isEmpty() && tags.isEmpty()) {
                throw new IllegalArgumentException("A discovery rule needs blocks or tags");
            }
            if (source == null || numerator < 1 || numerator >= denominator || denominator > 4096) {
                throw new IllegalArgumentException("Invalid Canaplia discovery rule");
            }
        }

        boolean matches(BlockState state) {
            // A direct block match is checked first. A tag that has no members simply never
            // matches.
            return blocks.contains(state.getBlock()) || tags.stream().anyMatch(state::is);
        }
    }

    public record Match(CanapliaForagingRules.Source source, int numerator, int denominator) {
    }

    /**
     * Registers a fresh listener instance under the mod's id for server data reloads.
     */
    public static void register() {
        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(
                ItsAliveMod.id("canaplia_discovery_sources"), new CanapliaDiscoverySources());
    }

    /**
     * Rule order is the order in which files were listed and entries appeared, so when several
     * rules match the same state, the earliest one wins.
     */
    public static Optional<Match> resolve(BlockState state) {
        return rules.stream().filter(rule -> rule.matches(state)).findFirst()
                .map(rule -> new Match(
                        rule.source(), rule.numerator(), rule.denominator()));
    }

    @Override
    protected List<Rule> prepare(ResourceManager resources, ProfilerFiller profiler) {
        List<Rule> loaded = new ArrayList<>();
        for (Map.Entry<Identifier, Resource> entry :
                CONVERTER.listMatchingResources(resources).entrySet()) {
            // The reader is closed in every case. Bad JSON, wrong member types, unknown blocks or
            // sources, and invalid chances are all rethrown with the file id and pack id attached.
            try (BufferedReader reader = entry.getValue().openAsReader()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                int schema = root.has("schema_version")
                        ? root.get("schema_version").getAsInt() : 1;
                if (schema != SCHEMA_VERSION) {
                    throw new IllegalArgumentException(
                            "unsupported schema_version " + schema);
                }
                // A missing member gives null here, and a non-array member throws a cast error
                // that is caught below.
                JsonArray entries = root.getAsJsonArray("sources");
                if (entries == null || entries.isEmpty()) {
                    throw new IllegalArgumentException("sources must be non-empty");
                }
                for (JsonElement element : entries) {
                    // Checked before each add, so the 129th rule overall fails the whole reload.
                    if (loaded.size() >= MAX_RULES) {
                        throw new IllegalArgumentException("too many discovery rules");
                    }
                    loaded.add(parse(element.getAsJsonObject()));
                }
            } catch (IOException | RuntimeException exception) {
                throw new IllegalStateException("Invalid Canaplia discovery source "
                        + entry.getKey() + " from " + entry.getValue().sourcePackId(),
                        exception);
            }
        }
        // At least one pack must supply sources, otherwise the reload fails.
        if (loaded.isEmpty()) {
            throw new IllegalStateException("No Canaplia discovery sources were loaded");
        }
        return List.copyOf(loaded);
    }

    @Override
    protected void apply(List<Rule> loaded, ResourceManager resources, ProfilerFiller profiler) {
        // One volatile assignment, so concurrent resolve calls see either the old list or the new
        // one, never a mix.
        rules = loaded;
        ItsAliveMod.LOGGER.info(
                "[Canaplia] Loaded {} bounded discovery source rules from data packs.",
                loaded.size());
    }

    private static Rule parse(JsonObject json) {
        // Matching is case-insensitive through Locale.ROOT upper-casing. An unknown name makes
        // valueOf throw IllegalArgumentException.
        CanapliaForagingRules.Source source = CanapliaForagingRules.Source.valueOf(
                requiredString(json, "source").toUpperCase(Locale.ROOT));
        int numerator = requiredInt(json, "chance_numerator");
        int denominator = requiredInt(json, "chance_denominator");

        // A LinkedHashSet drops duplicate ids and keeps their file order.
        Set<Block> blocks = new LinkedHashSet<>();
        if (json.has("blocks")) {
            for (JsonElement value : json.getAsJsonArray("blocks")) {
                Identifier id = Identifier.parse(value.getAsString());
                // Unknown block ids fail the file, but tag ids are not checked against existing
                // tags.
                blocks.add(BuiltInRegistries.BLOCK.getOptional(id)
                        .orElseThrow(() -> new IllegalArgumentException(
                                "unknown discovery block " + id)));
            }
        }

        Set<TagKey<Block>> tags = new LinkedHashSet<>();
        if (json.has("block_tags")) {
            for (JsonElement value : json.getAsJsonArray("block_tags")) {
                tags.add(TagKey.create(
                        Registries.BLOCK, Identifier.parse(value.getAsString())));
            }
        }
        return new Rule(blocks, tags, source, numerator, denominator);
    }

    private static String requiredString(JsonObject json, String key) {
        // Any JSON primitive is accepted and read as text, so a number or boolean also passes as a
        // string.
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            return json.get(key).getAsString();
        }
        throw new IllegalArgumentException("missing string " + key);
    }

    private static int requiredInt(JsonObject json, String key) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            // A non-numeric primitive makes getAsInt throw, and prepare reports that as an invalid
            // file.
            return json.get(key).getAsInt();
        }
        throw new IllegalArgumentException("missing integer " + key);
    }
}
