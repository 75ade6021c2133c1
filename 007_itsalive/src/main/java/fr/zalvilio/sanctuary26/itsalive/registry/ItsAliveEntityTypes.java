/*
 * Registers the mod's entity types in the built-in entity type registry and sets up their natural
 * spawning. Each public EntityType field is registered while the class initializes, through a
 * builder that fixes size, tracking, default attributes and spawn placement. The first use of the
 * class, such as a call to register(), therefore performs every registration in declaration order.
 * register() then adds biome spawn entries that point at those fields and installs a server
 * listener that removes phantoms. One helper builds the notch type under two ids.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.entity.AcidGlobEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.BrackenEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.ButterflyEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.FlyingWhaleEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.GemChickenEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.GhostEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchEntity;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ItsAliveEntityTypes {
    // Relative weights in the Fabric overworld spawn distribution (not percentages).
    private static final int GHOST_SPAWN_WEIGHT = 18;
    /**
     * Weights only matter against other entries in the same biome's monster pool. With ghost at 18
     * and bracken at 7 competing alone, bracken wins about 7 of every 25 picks.
     */
    private static final int BRACKEN_SPAWN_WEIGHT = 7;
    /**
     * With only ghost, bracken and infected in a pool, infected takes 110 of 135, roughly 81
     * percent of monster picks.
     */
    private static final int INFECTED_SPAWN_WEIGHT = 110;

    // Rare flowering animal: weight 2 with maximum pack size 2.
    private static final int MOOBLOOM_SPAWN_WEIGHT = 2;

    /**
     * Most ids take the mod namespace through ItsAliveMod.id. PAPILLON_ID names the type held in
     * the BUTTERFLY field, so the registered path differs from the field name.
     */
    public static final Identifier PAPILLON_ID = ItsAliveMod.id("papillon");
    public static final Identifier GHOST_ID = ItsAliveMod.id("ghost");
    public static final Identifier BRACKEN_ID = ItsAliveMod.id("bracken");
    public static final Identifier FLYING_WHALE_ID = ItsAliveMod.id("flying_whale");
    public static final Identifier INFECTED_ID = ItsAliveMod.id("infected");
    public static final Identifier ACID_GLOB_ID = ItsAliveMod.id("acid_glob");
    public static final Identifier MOOBLOOM_ID = ItsAliveMod.id("moobloom");
    public static final Identifier GEM_CHICKEN_ID = ItsAliveMod.id("gem_chicken");
    public static final Identifier NOTCH_ID = ItsAliveMod.id("notch");
    /**
     * This id is the only one built with an explicit namespace, "portals", instead of
     * ItsAliveMod.id.
     */
    public static final Identifier LEGACY_NOTCH_ID = Identifier.fromNamespaceAndPath("portals", "notch");

    /**
     * createMob attaches the attribute supplier and the spawn placement in one call. ON_GROUND
     * with the MOTION_BLOCKING_NO_LEAVES heightmap sets where natural spawns are tried, and
     * ButterflyEntity::canSpawn adds its own check. sized is width then height in blocks, and
     * updateInterval is in ticks.
     */
    public static final EntityType<ButterflyEntity> BUTTERFLY = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            PAPILLON_ID,
            FabricEntityType.Builder
                    .createMob(ButterflyEntity::new, MobCategory.CREATURE, mob -> mob
                            .defaultAttributes(ButterflyEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ButterflyEntity::canSpawn))
                    .sized(0.45F, 0.35F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, PAPILLON_ID))
    );

    public static final EntityType<GhostEntity> GHOST = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            GHOST_ID,
            FabricEntityType.Builder
                    .createMob(GhostEntity::new, MobCategory.MONSTER, mob -> mob
                            .defaultAttributes(GhostEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GhostEntity::canSpawn))
                    .sized(0.72F, 1.85F)
                    .clientTrackingRange(48)
                    .updateInterval(2)
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, GHOST_ID))
    );

    /**
     * Bracken is the tallest ground mob here at 2.70 blocks. Its tracking range of 64 lets clients
     * see it from much farther than the infected's 10.
     */
    public static final EntityType<BrackenEntity> BRACKEN = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            BRACKEN_ID,
            FabricEntityType.Builder
                    .createMob(BrackenEntity::new, MobCategory.MONSTER, mob -> mob
                            .defaultAttributes(BrackenEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BrackenEntity::canSpawn))
                    .sized(0.72F, 2.70F)
                    .clientTrackingRange(64)
                    .updateInterval(2)
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, BRACKEN_ID))
    );

    /**
     * Placement is NO_RESTRICTIONS, unlike the other mobs, so natural spawn attempts skip the
     * ground requirement. The 36 by 11 block hitbox and the tracking range of 256, the largest
     * here, go together. fireImmune stops fire and lava damage.
     */
    public static final EntityType<FlyingWhaleEntity> FLYING_WHALE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            FLYING_WHALE_ID,
            FabricEntityType.Builder
                    .createMob(FlyingWhaleEntity::new, MobCategory.AMBIENT, mob -> mob
                            .defaultAttributes(FlyingWhaleEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, FlyingWhaleEntity::canSpawn))
                    .sized(36.0F, 11.0F)
                    .clientTrackingRange(256)
                    .updateInterval(3)
                    .fireImmune()
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, FLYING_WHALE_ID))
    );

    public static final EntityType<InfectedEntity> INFECTED = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            INFECTED_ID,
            FabricEntityType.Builder
                    .createMob(InfectedEntity::new, MobCategory.MONSTER, mob -> mob
                            .defaultAttributes(InfectedEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, InfectedEntity::canSpawn))
                    .sized(0.60F, 1.95F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, INFECTED_ID))
    );


    /**
     * Built with the plain vanilla builder, so no attributes or spawn placement are attached and
     * the type is not registered as a mob. noSave keeps instances out of saved chunk data, so a
     * glob that is unloaded is gone.
     */
    public static final EntityType<AcidGlobEntity> ACID_GLOB = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            ACID_GLOB_ID,
            EntityType.Builder.<AcidGlobEntity>of(AcidGlobEntity::new, MobCategory.MISC)
                    .sized(0.28F, 0.28F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .noSave()
                    .noLootTable()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, ACID_GLOB_ID))
    );

    /**
     * Unlike the neighbouring types, there is no noLootTable call, so this type keeps the
     * builder's default loot table key.
     */
    public static final EntityType<MoobloomEntity> MOOBLOOM = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            MOOBLOOM_ID,
            FabricEntityType.Builder
                    .createMob(MoobloomEntity::new, MobCategory.CREATURE, mob -> mob
                            .defaultAttributes(MoobloomEntity::createAttributes)
                            .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MoobloomEntity::canSpawn))
                    .sized(0.90F, 1.40F)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, MOOBLOOM_ID))
    );

    /**
     * No spawnPlacement is given and register() adds no biome spawn for this type. It has no
     * natural spawn rules here, and it also keeps a default loot table key.
     */
    public static final EntityType<GemChickenEntity> GEM_CHICKEN = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            GEM_CHICKEN_ID,
            FabricEntityType.Builder
                    .createMob(GemChickenEntity::new, MobCategory.CREATURE, mob -> mob
                            .defaultAttributes(GemChickenEntity::createAttributes))
                    .sized(0.40F, 0.70F)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, GEM_CHICKEN_ID))
    );

    /**
     * Both fields come from the same helper but are separate EntityType instances. An entity of
     * one type does not compare equal to the other field, even though both create NotchEntity.
     */
    public static final EntityType<NotchEntity> NOTCH = registerNotch(NOTCH_ID);
    public static final EntityType<NotchEntity> LEGACY_NOTCH = registerNotch(LEGACY_NOTCH_ID);

    private ItsAliveEntityTypes() {
    }

    /**
     * Each call adds another set of spawn entries and another load listener, so call it once
     * during mod initialization. Because it reads static fields, calling it also forces the class
     * to initialize and register all types beforehand.
     */
    public static void register() {
        Predicate<BiomeSelectionContext> flowerBiomes = BiomeSelectors.includeByKey(
                Biomes.FLOWER_FOREST,
                Biomes.MEADOW,
                Biomes.SUNFLOWER_PLAINS,
                Biomes.CHERRY_GROVE
        );
        // Matches any biome whose spawn settings already list bees, so it adapts to biomes added
        // by data packs or other mods.
        Predicate<BiomeSelectionContext> beeBiomes = BiomeSelectors.spawnsOneOf(EntityTypes.BEE);

        // Combining the two selectors with or() yields one entry per matching biome. A flower
        // biome that also spawns bees still gets a single butterfly entry with weight 8 and groups
        // of 2 to 4, not two.
        BiomeModifications.addSpawn(
                flowerBiomes.or(beeBiomes),
                MobCategory.CREATURE,
                BUTTERFLY,
                8,
                2,
                4
        );

        // Moobloom uses only the fixed flower list, so biomes that match solely through bees get
        // butterflies but no moobloom.
        BiomeModifications.addSpawn(
                flowerBiomes,
                MobCategory.CREATURE,
                MOOBLOOM,
                MOOBLOOM_SPAWN_WEIGHT,
                1,
                2
        );

        // Ghosts spawn in groups of up to two; bracken always spawns alone.
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                MobCategory.MONSTER,
                GHOST,
                GHOST_SPAWN_WEIGHT,
                1,
                2
        );
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                MobCategory.MONSTER,
                BRACKEN,
                BRACKEN_SPAWN_WEIGHT,
                1,
                1
        );
        // Infected arrive in packs of 3 to 7. Together with weight 110 this makes them the most
        // common of the mod's monsters in any overworld biome.
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                MobCategory.MONSTER,
                INFECTED,
                INFECTED_SPAWN_WEIGHT,
                3,
                7
        );

        // Vanilla phantoms are removed as soon as they load.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // ENTITY_LOAD fires for new spawns and for entities read back from chunks, so saved
            // phantoms are removed too. discard() removes the entity without a death, so no drops
            // or death effects occur.
            if (entity.getType() == EntityTypes.PHANTOM) {
                entity.discard();
            }
        });

        // The first placeholder is filled with the display name passed as the second argument, not
        // with a value computed here.
        ItsAliveMod.LOGGER.info("[{}] Registered papillon, 16-variant moobloom, three gem chickens, ghost, bracken, flying whale, five-role infected and the unique Alpha resident; vanilla phantoms disabled.", "It's Alive !");
    }

    /**
     * Creates each type as a CREATURE with attributes but no spawn placement, and register() never
     * adds a biome spawn for it. Any instance must come from code rather than natural spawning or
     * the summon command.
     */
    private static EntityType<NotchEntity> registerNotch(Identifier id) {
        return Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                id,
                FabricEntityType.Builder
                        .createMob(NotchEntity::new, MobCategory.CREATURE, mob -> mob
                                .defaultAttributes(NotchEntity::createAttributes))
                        .sized(0.60F, 1.80F)
                        .clientTrackingRange(96)
                        .updateInterval(2)
                        // Not summonable through the summon command.
                        .noSummon()
                        .noLootTable()
                        .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
        );
    }
}
