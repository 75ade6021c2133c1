// Stand-in for Minecraft 26.1.2's ReloadableServerRegistries: the loot tables loaded from data/NS/loot_table/, each through LootTableEvents.MODIFY.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static final class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        /**
         * Reads each file through the table codec (one that fails is skipped, as the game logs and skips it), lets
         * MODIFY add to it, with the source VANILLA for the stand-in's own {@code minecraft:} tables and MOD for a
         * mod's, and keeps the built table.
         */
        public void load(Map<Identifier, JsonObject> files, HolderLookup.Provider registries) {
            files.forEach((id, json) -> {
                DataResult<LootTable> read = LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, json);
                if (!read.isSuccess()) {
                    System.err.println("Couldn't parse loot table " + id + ": " + read.errorMessage().orElse(""));
                    return;
                }
                ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id);
                LootTable.Builder builder = LootTable.lootTable().pools(read.getOrThrow().pools());
                LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder,
                        id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? LootTableSource.VANILLA : LootTableSource.MOD, registries);
                lootTables.put(key, builder.build());
            });
        }

        /** The loaded table, or the empty one (a block or chest whose table no data ships drops nothing). */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
