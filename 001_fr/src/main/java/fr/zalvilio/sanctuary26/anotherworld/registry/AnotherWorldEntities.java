/*
 * Registers a boat and a chest-boat entity type for each of four wood families when the class
 * loads. They are stored in read-only maps keyed by family name, in list order. Each type's
 * factory looks up its item lazily from AnotherWorldItems by the same path, so those items need
 * not exist while these types are built. AnotherWorldItems in turn reads these maps when it builds
 * the boat items. initialize only logs the total count, which is eight.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;

/**
 * Registers the custom wooden boat entity types used by the mod's boat items.
 */
public final class AnotherWorldEntities {
	/**
	 * Also read by AnotherWorldItems to build the matching boat items. The order here sets the
	 * order of both maps and of the boat items built from them.
	 */
	public static final List<String> WOOD_FAMILIES = List.of("lavender", "ebony", "mossy", "blueberry");

	/**
	 * All custom regular-boat entity types keyed by their wood family.
	 */
	public static final Map<String, EntityType<Boat>> BOATS = registerBoats();

	/**
	 * All custom chest-boat entity types keyed by their wood family.
	 */
	public static final Map<String, EntityType<ChestBoat>> CHEST_BOATS = registerChestBoats();

	private AnotherWorldEntities() {
	}

	public static void initialize() {
		AnotherWorldMod.LOGGER.debug("[{}] Registered {} wooden boat entity types.", "Another World", BOATS.size() + CHEST_BOATS.size());
	}

	private static Map<String, EntityType<Boat>> registerBoats() {
		Map<String, EntityType<Boat>> result = new LinkedHashMap<>();
		WOOD_FAMILIES.forEach(family -> result.put(family, registerBoat(family)));
		return Collections.unmodifiableMap(result);
	}

	private static Map<String, EntityType<ChestBoat>> registerChestBoats() {
		Map<String, EntityType<ChestBoat>> result = new LinkedHashMap<>();
		WOOD_FAMILIES.forEach(family -> result.put(family, registerChestBoat(family)));
		return Collections.unmodifiableMap(result);
	}

	/**
	 * The path 'lavender' becomes 'lavender_boat'. That string is both the entity id and the
	 * standalone item key that the boat's item supplier resolves, so the two must match.
	 */
	private static EntityType<Boat> registerBoat(String family) {
		String path = family + "_boat";
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, AnotherWorldMod.id(path));
		EntityType<Boat> type = EntityType.Builder.of(
			(entityType, level) -> new Boat(entityType, level, () -> AnotherWorldItems.standaloneItem(path)),
				MobCategory.MISC
			)
			.sized(EntityTypes.OAK_BOAT.getWidth(), EntityTypes.OAK_BOAT.getHeight())
			.clientTrackingRange(10)
			.updateInterval(3)
			.build(key);
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
	}

	/**
	 * Same scheme as registerBoat, with the '_chest_boat' suffix and the oak chest boat's size;
	 * for example, 'ebony' gives 'ebony_chest_boat'.
	 */
	private static EntityType<ChestBoat> registerChestBoat(String family) {
		String path = family + "_chest_boat";
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, AnotherWorldMod.id(path));
		EntityType<ChestBoat> type = EntityType.Builder.of(
			(entityType, level) -> new ChestBoat(entityType, level, () -> AnotherWorldItems.standaloneItem(path)),
				MobCategory.MISC
			)
			.sized(EntityTypes.OAK_CHEST_BOAT.getWidth(), EntityTypes.OAK_CHEST_BOAT.getHeight())
			.clientTrackingRange(10)
			.updateInterval(3)
			.build(key);
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
	}
}
