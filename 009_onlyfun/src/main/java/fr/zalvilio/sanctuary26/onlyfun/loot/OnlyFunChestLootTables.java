/*
 * Adds extra pools to built-in vanilla chest loot tables as they load, through the Fabric loot
 * table modify event. The chance of a lootbox pool depends on whether the table is in the common
 * or the deep exploration set, and tables in neither set are left unchanged. A camera pool is also
 * added when an item with the id canon:camera is registered. Only tables loaded after register has
 * run are affected.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;

import java.util.Set;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class OnlyFunChestLootTables {
	private static final Set<ResourceKey<LootTable>> COMMON_EXPLORATION = Set.of(
			minecraft("chests/simple_dungeon"),
			minecraft("chests/abandoned_mineshaft"),
			minecraft("chests/stronghold_corridor"),
			minecraft("chests/stronghold_crossing"),
			minecraft("chests/desert_pyramid"),
			minecraft("chests/jungle_temple")
	);

	private static final Set<ResourceKey<LootTable>> DEEP_EXPLORATION = Set.of(
			minecraft("chests/woodland_mansion"),
			minecraft("chests/ancient_city"),
			minecraft("chests/stronghold_library")
	);

	public static final ResourceKey<LootTable> COBBLE_DUNGEON = ResourceKey.create(
			net.minecraft.core.registries.Registries.LOOT_TABLE,
			OnlyFunMod.id("chests/cobble_dungeon")
	);

	private static final Identifier CAMERA_ID = Identifier.fromNamespaceAndPath("canon", "camera");

	private OnlyFunChestLootTables() {}

	public static void register() {
		LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
			// Tables supplied by data packs rather than built in are skipped, so a pack that
			// replaces a vanilla table gets no extra pools.
			if (!source.isBuiltin()) {
				return;
			}

			// For example, simple_dungeon gets 0.14, ancient_city gets 0.26, and any other table
			// gets 0 and returns early.
			float chance = COMMON_EXPLORATION.contains(key) ? 0.14F : DEEP_EXPLORATION.contains(key) ? 0.26F : 0.0F;
			if (chance <= 0.0F) {
				return;
			}

			tableBuilder.withPool(lootboxPool(chance));

			// The camera is looked up each time a table loads, so the pool is added only when that
			// item exists in the registry.
			Item camera = BuiltInRegistries.ITEM.getOptional(CAMERA_ID).orElse(null);
			if (camera != null) {
				// A chest in the deep set rolls a camera 2.5% of the time, and a chest in the
				// common set rolls one 1% of the time.
				float cameraChance = DEEP_EXPLORATION.contains(key) ? 0.025F : 0.010F;
				tableBuilder.withPool(LootPool.lootPool()
						.setRolls(ConstantValue.exactly(1.0F))
						.when(LootItemRandomChanceCondition.randomChance(cameraChance))
						.add(LootItem.lootTableItem(camera))
				);
			}
		});
	}

	/**
	 * The weights add up to 10000, so when the pool fires the normal box comes 93.99% of the time
	 * and the anomaly box 0.02%; in a common chest the anomaly box appears with a chance of 0.14 ×
	 * 0.0002 = 0.0028%.
	 */
	private static LootPool.Builder lootboxPool(float chance) {
		return LootPool.lootPool()
				.setRolls(ConstantValue.exactly(1.0F))
				.when(LootItemRandomChanceCondition.randomChance(chance))
				.add(LootItem.lootTableItem(OnlyFunRegistries.NORMAL_LOOTBOX).setWeight(9399))
				.add(LootItem.lootTableItem(OnlyFunRegistries.CAPE_LOOTBOX).setWeight(550))
				.add(LootItem.lootTableItem(OnlyFunRegistries.SPAWN_EGG_LOOTBOX).setWeight(49))
				.add(LootItem.lootTableItem(OnlyFunRegistries.ANOMALY_LOOTBOX).setWeight(2));
	}

	private static ResourceKey<LootTable> minecraft(String path) {
		return ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("minecraft", path));
	}
}
