/*
 * Adds a chance of climate-suited crop drops when a survival player breaks wild plants, leaves or
 * natural logs in the Overworld. The break callback first sorts the block into a ForagingSource.
 * It then maps the biome to a temperature and humidity pair with climate(). Next it rolls that
 * source's main odds for the fixed item lists from candidates(). Only if that roll misses does it
 * roll the rarer fallback odds, whose items are looked up by id. initialize() registers the
 * callback and does nothing on later calls; the Terramix climate table is built when the class
 * loads.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import fr.zalvilio.sanctuary26.anotherworld.registry.SanctuaryBiomeCatalog;
import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Climate-dependent crop drops when players break natural vegetation, leaves or logs in the Overworld. */
public final class ClimateCropForaging {
    public enum Temperature { COLD, TEMPERATE, HOT }
    public enum Humidity { DRY, BALANCED, HUMID }
    public record CropClimate(Temperature temperature, Humidity humidity) {}

    /**
     * Both numbers are 1-in-N odds. The main roll uses establishedChance, and legacyFallbackChance
     * is rolled only when the main roll misses.
     */
    private enum ForagingSource {
        LOW_VEGETATION(14, 56),
        LEAVES(32, 160),
        LOGS(80, 320);

        private final int establishedChance;
        private final int legacyFallbackChance;

        ForagingSource(int establishedChance, int legacyFallbackChance) {
            this.establishedChance = establishedChance;
            this.legacyFallbackChance = legacyFallbackChance;
        }
    }

    /**
     * Built once when the class loads from SanctuaryBiomeCatalog. It is kept as an immutable copy.
     */
    private static final Map<ResourceKey<Biome>, CropClimate> TERRAMIX_CLIMATES = terramixClimates();
    private static boolean initialized;

    private ClimateCropForaging() {}

    public static void initialize() {
        // The guard keeps the break callback from being registered twice if initialize is called
        // again.
        if (initialized) return;
        initialized = true;

        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Client-side breaks, other dimensions and creative-mode players (instabuild) never
            // forage.
            if (level.isClientSide()
                    || !level.dimension().equals(Level.OVERWORLD)
                    || player.getAbilities().instabuild) return;
            ForagingSource source = source(state);
            if (source == null) return;

            Holder<Biome> biome = level.getBiome(pos);
            CropClimate climate = climate(biome);
            // Example for leaves: 1/32 is about 3.1% for a candidates() drop. Otherwise there is
            // (31/32)·(1/160), about 0.6%, for a fallback drop. Low vegetation gives about 7.1%
            // plus 1.7%. A fallback list that comes back empty gives nothing.
            if (level.getRandom().nextInt(source.establishedChance) == 0) {
                List<Item> candidates = candidates(climate.temperature(), climate.humidity());
                dropRandom(level, pos, candidates);
            } else if (level.getRandom().nextInt(source.legacyFallbackChance) == 0) {
                dropRandom(level, pos, fallbackCandidates(source, climate));
            }
        });
        ItsAliveMod.LOGGER.info("[{}] Climate crop foraging initialized (3 temperatures x 3 humidity bands, Terramix-aware, Overworld-only, with old-chunk fallback).", "It's Alive !");
    }

    /**
     * Resolution goes in order: the Terramix catalog entry, then an anotherworld path override,
     * then the vanilla base temperature and precipitation rules. A holder with no key skips
     * straight to the vanilla rules.
     */
    public static CropClimate climate(Holder<Biome> biome) {
        ResourceKey<Biome> key = biome.unwrapKey().orElse(null);
        if (key != null) {
            CropClimate terramix = TERRAMIX_CLIMATES.get(key);
            if (terramix != null) return terramix;

            Identifier id = key.identifier();
            if (id.getNamespace().equals("anotherworld")) {
                CropClimate accent = anotherWorldAccent(id.getPath());
                if (accent != null) return accent;
            }
        }
        return new CropClimate(temperature(biome.value().getBaseTemperature()), vanillaHumidity(biome));
    }

    /**
     * Values below 0.45 are COLD, values from 0.45 up to but not including 0.85 are TEMPERATE, and
     * 0.85 and above are HOT. For example, 0.44 gives COLD, 0.6 gives TEMPERATE and 0.85 gives
     * HOT.
     */
    public static Temperature temperature(float baseTemperature) {
        if (baseTemperature < 0.45F) return Temperature.COLD;
        return baseTemperature >= 0.85F ? Temperature.HOT : Temperature.TEMPERATE;
    }

    /**
     * This goes through climate() so that catalog and accent overrides also apply to callers that
     * only need humidity.
     */
    public static Humidity humidity(Holder<Biome> biome) {
        return climate(biome).humidity();
    }

    private static Humidity vanillaHumidity(Holder<Biome> biome) {
        // The dry checks come first. A biome with no precipitation, a savanna or badlands is DRY
        // even if it also carries a forest or river tag.
        if (!biome.value().hasPrecipitation()
                || biome.is(BiomeTags.IS_SAVANNA)
                || biome.is(BiomeTags.IS_BADLANDS)) return Humidity.DRY;
        if (biome.is(BiomeTags.IS_JUNGLE) || biome.is(BiomeTags.IS_FOREST)
                || biome.is(BiomeTags.IS_RIVER) || biome.is(BiomeTags.IS_OCEAN)) return Humidity.HUMID;
        return Humidity.BALANCED;
    }

    /**
     * Every list is non-empty, and repeated entries add weight. Cold and humid gives strawberry
     * seeds 2 of 4 slots, which is 50%.
     */
    public static List<Item> candidates(Temperature temperature, Humidity humidity) {
        return switch (temperature) {
            case COLD -> switch (humidity) {
                case DRY -> List.of(ItsAliveItems.ONION, ItsAliveItems.GARLIC, ItsAliveItems.CABBAGE_SEEDS);
                case BALANCED -> List.of(ItsAliveItems.ONION, ItsAliveItems.CABBAGE_SEEDS, ItsAliveItems.LETTUCE_SEEDS, ItsAliveItems.STRAWBERRY_SEEDS);
                case HUMID -> List.of(ItsAliveItems.STRAWBERRY_SEEDS, ItsAliveItems.STRAWBERRY_SEEDS, ItsAliveItems.LETTUCE_SEEDS, ItsAliveItems.CABBAGE_SEEDS);
            };
            case TEMPERATE -> switch (humidity) {
                case DRY -> List.of(ItsAliveItems.ONION, ItsAliveItems.GARLIC, ItsAliveItems.CORN_KERNELS, ItsAliveItems.TOMATO_SEEDS);
                case BALANCED -> List.of(ItsAliveItems.TOMATO_SEEDS, ItsAliveItems.CORN_KERNELS, ItsAliveItems.ONION, ItsAliveItems.GARLIC, ItsAliveItems.LETTUCE_SEEDS);
                case HUMID -> List.of(ItsAliveItems.STRAWBERRY_SEEDS, ItsAliveItems.CUCUMBER_SEEDS, ItsAliveItems.LETTUCE_SEEDS, ItsAliveItems.GRAPE_SEEDS, ItsAliveItems.CABBAGE_SEEDS);
            };
            case HOT -> switch (humidity) {
                case DRY -> List.of(ItsAliveItems.CORN_KERNELS, ItsAliveItems.TOMATO_SEEDS, ItsAliveItems.BELL_PEPPER_SEEDS, ItsAliveItems.EGGPLANT_SEEDS, ItsAliveItems.GARLIC);
                case BALANCED -> List.of(ItsAliveItems.TOMATO_SEEDS, ItsAliveItems.BELL_PEPPER_SEEDS, ItsAliveItems.EGGPLANT_SEEDS, ItsAliveItems.CORN_KERNELS, ItsAliveItems.ONION);
                case HUMID -> List.of(ItsAliveItems.CUCUMBER_SEEDS, ItsAliveItems.BELL_PEPPER_SEEDS, ItsAliveItems.EGGPLANT_SEEDS, ItsAliveItems.GRAPE_SEEDS, ItsAliveItems.TOMATO_SEEDS);
            };
        };
    }

    private static ForagingSource source(BlockState state) {
        // Blocks tagged as crops are ruled out before anything else, so breaking planted crops
        // never forages, even if they also match another tag.
        if (state.is(BlockTags.CROPS)) return null;
        if (state.is(BlockTags.FLOWERS) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)
                || state.is(Blocks.DEAD_BUSH) || state.is(Blocks.LEAF_LITTER)
                || state.is(Blocks.BUSH) || state.is(Blocks.FIREFLY_BUSH)) return ForagingSource.LOW_VEGETATION;
        if (state.is(BlockTags.LEAVES)) return ForagingSource.LEAVES;
        // This covers vanilla natural logs plus anotherworld logs matched by name.
        if (state.is(BlockTags.OVERWORLD_NATURAL_LOGS) || isAnotherWorldNaturalLog(state)) return ForagingSource.LOGS;
        return null;
    }

    /**
     * The match is by registry id. For example, anotherworld:x_log counts, while
     * anotherworld:stripped_x_log and any id from another namespace do not.
     */
    private static boolean isAnotherWorldNaturalLog(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id.getNamespace().equals("anotherworld")
                && id.getPath().endsWith("_log") && !id.getPath().startsWith("stripped_");
    }

    /**
     * Ids that are not in the item registry are silently skipped. The result can therefore be
     * shorter than the id list, or empty, and dropRandom allows for that.
     */
    private static List<Item> fallbackCandidates(ForagingSource source, CropClimate c) {
        List<Identifier> ids = switch (source) {
            case LOW_VEGETATION -> fieldFallbackIds(c.temperature(), c.humidity());
            case LEAVES -> leafFallbackIds(c.temperature(), c.humidity());
            case LOGS -> logFallbackIds(c.temperature(), c.humidity());
        };
        List<Item> items = new ArrayList<>(ids.size());
        for (Identifier id : ids) BuiltInRegistries.ITEM.getOptional(id).ifPresent(items::add);
        return items;
    }

    /**
     * Weights come from repeats. For temperate and humid, rice takes 2 of 8 slots, which is 25%.
     * For cold and dry, the list is empty, so the fallback roll can never drop anything.
     */
    private static List<Identifier> fieldFallbackIds(Temperature t, Humidity h) {
        return switch (t) {
            case COLD -> switch (h) {
                case DRY -> ids();
                case BALANCED -> ids("mint_cutting", "beans");
                case HUMID -> ids("mint_cutting", "mint_cutting", "mint_cutting");
            };
            case TEMPERATE -> switch (h) {
                case DRY -> ids("chickpeas", "chickpeas", "beans", "beans", "coriander_seeds", "basil_seeds");
                case BALANCED -> ids("soybeans", "soybeans", "beans", "beans", "basil_seeds", "coriander_seeds");
                case HUMID -> ids("rice", "rice", "soybeans", "soybeans", "mint_cutting", "mint_cutting", "chili_pepper_seeds", "basil_seeds");
            };
            case HOT -> switch (h) {
                case DRY -> ids("chickpeas", "chickpeas", "beans", "coriander_seeds", "chili_pepper_seeds");
                case BALANCED -> ids("soybeans", "beans", "chili_pepper_seeds", "chili_pepper_seeds", "basil_seeds", "coriander_seeds");
                case HUMID -> ids("rice", "rice", "soybeans", "chili_pepper_seeds", "chili_pepper_seeds", "basil_seeds", "mint_cutting");
            };
        };
    }

    /**
     * Saplings and coffee are weighted the same way. Cold climates give at most mint cuttings, and
     * nothing at all when the climate is dry.
     */
    private static List<Identifier> leafFallbackIds(Temperature t, Humidity h) {
        return switch (t) {
            case COLD -> switch (h) {
                case DRY -> ids();
                case BALANCED -> ids("mint_cutting");
                case HUMID -> ids("mint_cutting", "mint_cutting");
            };
            case TEMPERATE -> switch (h) {
                case DRY -> ids("olive_sapling", "olive_sapling", "olive_sapling");
                case BALANCED -> ids("olive_sapling", "olive_sapling", "lemon_sapling");
                case HUMID -> ids("lemon_sapling", "lemon_sapling", "lemon_sapling", "coffee_beans", "coffee_beans", "vanilla_cutting", "mint_cutting");
            };
            case HOT -> switch (h) {
                case DRY -> ids("olive_sapling", "olive_sapling", "olive_sapling", "olive_sapling", "lemon_sapling");
                case BALANCED -> ids("olive_sapling", "olive_sapling", "lemon_sapling", "lemon_sapling", "coffee_beans");
                case HUMID -> ids("lemon_sapling", "lemon_sapling", "lemon_sapling", "coffee_beans", "coffee_beans", "coffee_beans", "vanilla_cutting");
            };
        };
    }

    /**
     * Cold climates never get a log fallback drop, whatever the humidity.
     */
    private static List<Identifier> logFallbackIds(Temperature t, Humidity h) {
        return switch (t) {
            case COLD -> ids();
            case TEMPERATE -> switch (h) {
                case DRY -> ids("olive_sapling", "olive_sapling");
                case BALANCED -> ids("olive_sapling", "lemon_sapling");
                case HUMID -> ids("lemon_sapling", "lemon_sapling", "coffee_beans", "coffee_beans", "vanilla_cutting");
            };
            case HOT -> switch (h) {
                case DRY -> ids("olive_sapling", "olive_sapling", "olive_sapling");
                case BALANCED -> ids("olive_sapling", "lemon_sapling", "lemon_sapling", "coffee_beans");
                case HUMID -> ids("lemon_sapling", "lemon_sapling", "coffee_beans", "coffee_beans", "coffee_beans", "vanilla_cutting", "vanilla_cutting");
            };
        };
    }

    /**
     * Each path becomes an id in this mod's namespace. The list returned is immutable.
     */
    private static List<Identifier> ids(String... paths) {
        List<Identifier> ids = new ArrayList<>(paths.length);
        for (String path : paths) ids.add(ItsAliveMod.id(path));
        return List.copyOf(ids);
    }

    /**
     * Picks one entry uniformly by index, so duplicates raise its odds. It drops a stack of one at
     * the broken block's position.
     */
    private static void dropRandom(Level level, BlockPos pos, List<Item> candidates) {
        if (!candidates.isEmpty()) {
            Block.popResource(level, pos, new ItemStack(candidates.get(level.getRandom().nextInt(candidates.size()))));
        }
    }

    /**
     * When two catalog definitions share a key, the later one wins in the HashMap before it is
     * copied.
     */
    private static Map<ResourceKey<Biome>, CropClimate> terramixClimates() {
        Map<ResourceKey<Biome>, CropClimate> climates = new HashMap<>();
        for (SanctuaryBiomeCatalog.Definition definition : SanctuaryBiomeCatalog.all()) {
            climates.put(definition.key(), bandClimate(definition.band()));
        }
        return Map.copyOf(climates);
    }

    private static CropClimate bandClimate(SanctuaryBiomeCatalog.ClimateBand band) {
        // The switch expression has to cover every ClimateBand. As written, no band maps to cold
        // and dry, or to hot with balanced or humid.
        return switch (band) {
            case GLACIAL, BOREAL -> new CropClimate(Temperature.COLD, Humidity.BALANCED);
            case COOL_WET -> new CropClimate(Temperature.COLD, Humidity.HUMID);
            case TEMPERATE_DRY, GEOLOGICAL -> new CropClimate(Temperature.TEMPERATE, Humidity.DRY);
            case TEMPERATE -> new CropClimate(Temperature.TEMPERATE, Humidity.BALANCED);
            case TEMPERATE_WET, AQUATIC_VOID -> new CropClimate(Temperature.TEMPERATE, Humidity.HUMID);
            case WARM, HOT_DRY -> new CropClimate(Temperature.HOT, Humidity.DRY);
        };
    }

    // Climate overrides for AnotherWorld biomes that are not in the Terramix catalog.
    private static CropClimate anotherWorldAccent(String path) {
        // A path with no case here returns null, and climate() then falls back to the vanilla
        // temperature and humidity rules.
        return switch (path) {
            case "blueberry_grove", "blueberry_plain" -> new CropClimate(Temperature.COLD, Humidity.HUMID);
            case "mossy_forest", "deep_mossy_forest", "flower_fields" -> new CropClimate(Temperature.TEMPERATE, Humidity.HUMID);
            case "ebony_savanna", "black_desert" -> new CropClimate(Temperature.HOT, Humidity.DRY);
            case "rainbow_ravine" -> new CropClimate(Temperature.TEMPERATE, Humidity.DRY);
            default -> null;
        };
    }
}
