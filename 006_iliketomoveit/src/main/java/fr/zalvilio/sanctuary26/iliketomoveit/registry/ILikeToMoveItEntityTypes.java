/*
 * Registers the aircraft, magic cloud and grappling hook entity types in the built-in registry
 * during class initialization. The ids are public fields so other code can name the same entries;
 * each type is built with a resource key made from its id, matching the id it is registered under.
 * register() only logs.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.MagicCloudEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ILikeToMoveItEntityTypes {
    public static final Identifier AIRCRAFT_ID = ILikeToMoveItMod.id("aircraft");
    public static final Identifier MAGIC_CLOUD_ID = ILikeToMoveItMod.id("magic_cloud");
    public static final Identifier GRAPPLING_HOOK_ID = ILikeToMoveItMod.id("grappling_hook");
    public static final Identifier LEGACY_SPIDERMAN_GRAPPLING_HOOK_ID = Identifier.fromNamespaceAndPath("spiderman", "grappling_hook");

    /**
     * A 1.7 wide by 0.7 tall hitbox, a client tracking range of 96 chunks, and position updates
     * sent every tick.
     */
    public static final EntityType<AircraftEntity> AIRCRAFT = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        AIRCRAFT_ID,
        EntityType.Builder.<AircraftEntity>of(AircraftEntity::new, MobCategory.MISC)
            .sized(1.7F, 0.7F)
            .clientTrackingRange(96)
            .updateInterval(1)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, AIRCRAFT_ID))
    );

    /**
     * The cloud has a 1 by 1 hitbox and sends updates every second tick, half the aircraft's rate.
     */
    public static final EntityType<MagicCloudEntity> MAGIC_CLOUD = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        MAGIC_CLOUD_ID,
        EntityType.Builder.<MagicCloudEntity>of(MagicCloudEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(96)
            .updateInterval(2)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, MAGIC_CLOUD_ID))
    );

    public static final EntityType<GrapplingHookEntity> GRAPPLING_HOOK = registerGrapplingHook(GRAPPLING_HOOK_ID);
    public static final EntityType<GrapplingHookEntity> LEGACY_SPIDERMAN_GRAPPLING_HOOK = registerGrapplingHook(LEGACY_SPIDERMAN_GRAPPLING_HOOK_ID);

    private ILikeToMoveItEntityTypes() {}

    /**
     * Both hook types share GrapplingHookEntity and these settings: a 0.25 hitbox, a 256-chunk
     * tracking range, updates every tick, and noSave, so hooks are not written with the chunk and
     * do not survive a reload.
     */
    private static EntityType<GrapplingHookEntity> registerGrapplingHook(Identifier id) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, id);
        return Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            key,
            EntityType.Builder.<GrapplingHookEntity>of(GrapplingHookEntity::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(256)
                .updateInterval(1)
                .noSave()
                .build(key)
        );
    }

    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Aircraft, Magic Cloud and Grappling Hook entity types registered.", "I Like To Move It");
    }
}
