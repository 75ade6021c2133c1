/*
 * Adds a chance-gated grappling hand to two lost city chest loot tables in the portals namespace.
 * register() hooks Fabric's loot table modify event, whose handler runs for each loot table as it
 * loads and appends a pool only for keys in LOST_CITY_CHESTS.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import java.util.Set;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class GrapplingLootTables {
    /**
     * Chance that the added pool yields anything: at 0.12, about 12 of every 100 generated chests
     * get one hand.
     */
    private static final float LOST_CITY_HOOK_CHANCE = 0.12F;

    private static final Set<ResourceKey<LootTable>> LOST_CITY_CHESTS = Set.of(
        portalsLootTable("chests/lost_city_building"),
        portalsLootTable("chests/lost_city_challenge_tower")
    );

    private GrapplingLootTables() {
    }

    public static void register() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            // Tables from a non-builtin source, such as one replaced by a data pack, are left
            // unchanged.
            if (!source.isBuiltin() || !LOST_CITY_CHESTS.contains(key)) {
                return;
            }

            tableBuilder.withPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(ILikeToMoveItItems.GRAPPLING_HAND))
                .when(LootItemRandomChanceCondition.randomChance(LOST_CITY_HOOK_CHANCE)));
        });
    }

    private static ResourceKey<LootTable> portalsLootTable(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("portals", path));
    }
}
