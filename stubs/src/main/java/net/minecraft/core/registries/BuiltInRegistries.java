// Stand-in for Minecraft 26.1.2's BuiltInRegistries: the registries that code fills at start.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.StatType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.clock.WorldClock;

import com.mojang.serialization.MapCodec;

public final class BuiltInRegistries {
    private static final java.util.Map<ResourceKey<?>, Registry<?>> BY_KEY = new java.util.HashMap<>();
    /**
     * This is a plain MappedRegistry, as are the block, fluid and entity type registries below.
     * The game builds these four as defaulted registries that fall back to air, air, empty and pig
     * for an unknown id.
     */
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<StatType<?>> STAT_TYPE = create(Registries.STAT_TYPE);
    public static final Registry<Identifier> CUSTOM_STAT = create(Registries.CUSTOM_STAT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final Registry<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE =
            create(Registries.DENSITY_FUNCTION_TYPE);
    public static final Registry<WorldClock> WORLD_CLOCK = create(Registries.WORLD_CLOCK);
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER =
            create(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.level.levelgen.structure.StructureType<?>> STRUCTURE_TYPE =
            create(Registries.STRUCTURE_TYPE);
    public static final Registry<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> STRUCTURE_PIECE =
            create(Registries.STRUCTURE_PIECE);
    /** A data pack registry in the game; built in here, as all the stand-in's registries. */
    public static final Registry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT);

    public static final Registry<net.minecraft.world.level.levelgen.carver.WorldCarver<?>> CARVER = create(Registries.CARVER);
    public static final Registry<net.minecraft.world.level.levelgen.placement.PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE =
            create(Registries.PLACEMENT_MODIFIER_TYPE);
    /** The worldgen data pack registries, filled from the data/NS/worldgen/ files at start (RegistryDataLoader). */
    public static final Registry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> CONFIGURED_FEATURE =
            create(Registries.CONFIGURED_FEATURE);
    public static final Registry<net.minecraft.world.level.levelgen.placement.PlacedFeature> PLACED_FEATURE = create(Registries.PLACED_FEATURE);
    public static final Registry<net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver<?>> CONFIGURED_CARVER =
            create(Registries.CONFIGURED_CARVER);
    public static final Registry<net.minecraft.world.level.biome.Biome> BIOME = create(Registries.BIOME);
    public static final Registry<DensityFunction> DENSITY_FUNCTION = create(Registries.DENSITY_FUNCTION);
    public static final Registry<net.minecraft.world.level.levelgen.NoiseGeneratorSettings> NOISE_SETTINGS = create(Registries.NOISE_SETTINGS);
    public static final Registry<net.minecraft.world.level.dimension.DimensionType> DIMENSION_TYPE = create(Registries.DIMENSION_TYPE);
    public static final Registry<net.minecraft.world.level.levelgen.presets.WorldPreset> WORLD_PRESET = create(Registries.WORLD_PRESET);

    /**
     * In the game, structures and structure sets are data pack registries too, reached through a
     * server's registry access rather than through this class.
     */
    public static final Registry<net.minecraft.world.level.levelgen.structure.Structure> STRUCTURE = create(Registries.STRUCTURE);
    public static final Registry<net.minecraft.world.level.levelgen.structure.StructureSet> STRUCTURE_SET = create(Registries.STRUCTURE_SET);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new MappedRegistry<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The registry under that key (the stand-in's registries are all built in). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) BY_KEY.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
