/*
 * Server tests for Only Fun loot: rolls from lucky blocks, lootbox items and commands, the
 * per-player roll history, the bread fallback, seeded simulation and the luck and pity bias. They
 * also cover lootbox drops from player kills and the lootbox pool added to vanilla chest tables.
 * Commands go through run, whose reply comes back as translation keys with bracketed arguments.
 * History is read anew from OnlyFunData for the player's UUID, and the tests compare it with
 * values read before acting rather than assuming a fresh history.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.onlyfun.data.OnlyFunData;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.shop.MarketPlayer;

import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class OnlyFunLootTest extends HostTest {
    /**
     * Fetches the record from the server-wide data on every call, so a value read after an action
     * reflects that action.
     */
    static OnlyFunData.PlayerRollHistory history() {
        return OnlyFunData.get(server).history(player.getUUID());
    }

    /**
     * Runs a command line as the test player and returns the host's reply text, for example
     * command.onlyfun.give[cape].
     */
    static String run(String line) {
        host.shown();
        return host.command(line);
    }

    /**
     * Adds up the stack counts of item over every inventory slot, so split stacks count fully: 3
     * bread in one slot and 2 in another give 5.
     */
    static int count(net.minecraft.world.item.Item item) {
        return java.util.stream.IntStream.range(0, player.getInventory().getContainerSize())
                .mapToObj(player.getInventory()::getItem).filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void breakingALuckyBlockRollsTheLuckyBlockSource() {
        // Breaking one lucky block must add exactly one roll and record lucky_block as the last
        // source.
        int before = history().totalRolls();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        overworld.setBlockAndUpdate(pos, OnlyFunRegistries.LUCKY_BLOCK.defaultBlockState());

        // destroyBlock goes through the server game mode's normal break path, so the roll comes
        // from breaking the block, not from a command.
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(overworld.getBlockState(pos).isAir());
        assertEquals(before + 1, history().totalRolls());
        assertEquals("lucky_block", history().lastSource());
    }

    @Test
    void aGivenCapeLootboxUsedOnAStoneBlockIsUsedUpAndGivesASanctuaryCape() {
        // Clearing first makes the given lootbox land in slot 0.
        player.getInventory().clearContent();
        assertEquals("command.onlyfun.give[cape]", run("/onlyfun give cape"));
        ItemStack box = player.getInventory().getItem(0);
        assertTrue(box.is(OnlyFunRegistries.CAPE_LOOTBOX));
        BlockPos stone = player.blockPosition().offset(0, -1, 2);
        overworld.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());

        // box is the same stack object as slot 0, so its being empty afterwards shows that using
        // it on the stone consumed it.
        host.use(stone, null, 1);

        assertTrue(box.isEmpty());
        assertEquals("cape", history().lastOutcome());
        // Any cape passes: the item name only has to end in _cape.
        assertTrue(player.getInventory().contains(stack -> stack.getItem().toString().endsWith("_cape")));
    }

    @Test
    void rollGivesTheSpawnEggAndHistoryCountsForEveryone() {
        // Rolling the spawn_egg source gives one chicken spawn egg at COMMON rarity. The reply
        // holds the outcome message and the roll summary on two lines.
        int eggs = count(Items.CHICKEN_SPAWN_EGG);
        assertEquals("message.onlyfun.outcome.vanilla_spawn_egg\ncommand.onlyfun.roll[vanilla_spawn_egg, COMMON]",
                run("/onlyfun roll spawn_egg"));
        assertEquals(eggs + 1, count(Items.CHICKEN_SPAWN_EGG));
        // The history reply must start with the total read from OnlyFunData, so the command and
        // the stored data have to agree.
        assertTrue(run("/onlyfun history").startsWith("command.onlyfun.history[" + history().totalRolls() + ", "));

        ServerPlayer guest = MarketPlayer.join(server, "Guest", false);
        List<String> replies = new java.util.ArrayList<>();
        // Replies to the guest are captured in command order: index 0 answers the bare onlyfun
        // command and index 1 answers give.
        CommandSourceStack source = new CommandSourceStack(server, guest, "Guest",
                server.getPlayerList().permissions(guest), message -> replies.add(message.getString()));
        server.getCommands().performPrefixedCommand(source, "onlyfun");
        server.getCommands().performPrefixedCommand(source, "onlyfun give normal");
        // A player with no rolls shows zeros and none. The give command must not succeed for the
        // guest: its reply is not the give key and no lootbox reaches the guest's inventory.
        assertEquals("command.onlyfun.history[0, 0, 0, none]", replies.getFirst());
        assertFalse(replies.get(1).startsWith("command.onlyfun.give"));
        assertFalse(guest.getInventory().contains(stack -> stack.is(OnlyFunRegistries.NORMAL_LOOTBOX)));
    }

    @Test
    void aSourceWithNoAvailableOutcomeGivesBreadInsteadOfFailing() {
        int bread = count(Items.BREAD);
        int rolls = history().totalRolls();

        // The anomaly source has no outcome it can give. The reply is the failure message, 4 bread
        // are added instead, and the roll total stays the same, so a failed roll is not counted.
        assertEquals("message.onlyfun.outcome_failed", run("/onlyfun roll anomaly"));
        assertEquals(bread + 4, count(Items.BREAD));
        assertEquals(rolls, history().totalRolls());
    }

    @Test
    void simulateIsDeterministicAndKeepsEachSourceToItsOutcomes() {
        // Running the same command twice must give identical text, so the simulation cannot depend
        // on state that changes between calls.
        String normal = run("/onlyfun simulate normal 1000");
        assertEquals(normal, run("/onlyfun simulate normal 1000"));
        assertTrue(normal.startsWith("command.onlyfun.simulate[normal, 1000, {COMMON="));
        assertFalse(normal.contains("ANOMALOUS"));
        // The anomaly and cape sources each give one rarity for all 50 draws.
        assertEquals("command.onlyfun.simulate[anomaly, 50, {ANOMALOUS=50}]", run("/onlyfun simulate anomaly 50"));
        assertEquals("command.onlyfun.simulate[cape, 50, {RARE=50}]", run("/onlyfun simulate cape 50"));
        // Luck and pity move weight from common to rare outcomes.
        int rare = 0;
        int pityRare = 0;
        // Both generators start from seed 7, so the two runs differ only by the last two preview
        // arguments: 8.0F and 48 against 0.0F and 0.
        net.minecraft.util.RandomSource plain = net.minecraft.util.RandomSource.create(7L);
        net.minecraft.util.RandomSource lucky = net.minecraft.util.RandomSource.create(7L);
        for (int i = 0; i < 4000; i++) {
            rare += OnlyFunGenerator.preview(plain, OnlyFunSource.NORMAL_LOOTBOX, 0.0F, 0).rarity().atLeast(OnlyFunRarity.RARE) ? 1 : 0;
            pityRare += OnlyFunGenerator.preview(lucky, OnlyFunSource.NORMAL_LOOTBOX, 8.0F, 48).rarity().atLeast(OnlyFunRarity.RARE) ? 1 : 0;
        }
        // Over 4000 draws each, the biased run needs more than four times as many RARE-or-better
        // results. For example, 100 plain rares would require at least 401.
        assertTrue(pityRare > rare * 4, rare + " vs " + pityRare);
    }

    @Test
    void mobsKilledByAPlayerDropLootboxesAndOthersDoNot() {
        // 400 zombies killed by magic damage must leave no lootbox near x = z = 40.
        for (int i = 0; i < 400; i++) {
            Zombie zombie = EntityType.ZOMBIE.spawn(overworld, new BlockPos(40, 0, 40), EntitySpawnReason.COMMAND);
            zombie.hurtServer(overworld, overworld.damageSources().magic(), 1000.0F);
        }
        assertTrue(lootboxesAt(40).isEmpty());
        // A zombie killed by a player drops one with a chance of 1 in 24: kills until one does, 1000 at most.
        for (int i = 0; i < 1000 && lootboxesAt(60).isEmpty(); i++) {
            // With a 1 in 24 chance, the odds that all 1000 player kills miss are (23/24)^1000,
            // about e^-42.6. The loop checks for a drop before each kill and stops at the first
            // one.
            Zombie zombie = EntityType.ZOMBIE.spawn(overworld, new BlockPos(60, 0, 60), EntitySpawnReason.COMMAND);
            zombie.hurtServer(overworld, overworld.damageSources().playerAttack(player), 1000.0F);
        }
        assertFalse(lootboxesAt(60).isEmpty());
    }

    /**
     * Matches item entities within 2 blocks horizontally of (xz, xz) and between y -2 and 4 whose
     * item name contains lootbox.
     */
    static List<ItemEntity> lootboxesAt(int xz) {
        return overworld.getEntitiesOfClass(ItemEntity.class, new AABB(xz - 2, -2, xz - 2, xz + 2, 4, xz + 2),
                item -> item.getItem().getItem().toString().contains("lootbox"));
    }

    @Test
    void builtInExplorationChestsGetALootboxPool() {
        // The first pool of the simple dungeon table has a 0.14 chance condition and four entries
        // weighted 9399, 550, 49 and 2, which sum to 10000. When the pool fires, the last entry is
        // drawn 2 times in 10000.
        LootTable simple = server.reloadableRegistries().getLootTable(key("chests/simple_dungeon"));
        LootPool pool = simple.pools().getFirst();
        assertEquals(0.14F, ((LootItemRandomChanceCondition) pool.conditions().getFirst()).chance());
        assertEquals(List.of(9399, 550, 49, 2), pool.entries().stream().map(LootItem::weight).toList());
        LootPool deep = server.reloadableRegistries().getLootTable(key("chests/ancient_city")).pools().getFirst();
        // The ancient city table gets the higher chance of 0.26.
        assertEquals(0.26F, ((LootItemRandomChanceCondition) deep.conditions().getFirst()).chance());
        // With a fresh builder, the modify event adds no pool for a table that comes from a data
        // pack, nor for the vanilla village weaponsmith table.
        assertTrue(modify("chests/simple_dungeon", LootTableSource.DATA_PACK).pools().isEmpty());
        assertTrue(modify("chests/village/village_weaponsmith", LootTableSource.VANILLA).pools().isEmpty());
    }

    @Test
    void aChestSetToALootTableFillsFromItOnceWhenOpened() {
        BlockPos pos = player.blockPosition().offset(3, 0, 3);
        overworld.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // The chest gets only a LootTable tag and is then opened by using it with air. A null
        // table afterwards shows the table was spent on this opening, as vanilla does once a
        // container rolls its loot.
        host.block(pos, "{\"LootTable\":\"onlyfun:chests/cobble_dungeon\"}");
        host.use(pos, "minecraft:air", 1);
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(pos);
        List<Item> items = java.util.stream.IntStream.range(0, chest.getContainerSize()).mapToObj(chest::getItem)
                .filter(stack -> !stack.isEmpty()).map(ItemStack::getItem).toList();
        // Two to five filled slots are required, each holding one of the five listed items.
        assertTrue(items.size() >= 2 && items.size() <= 5, items::toString);
        assertTrue(List.of(Items.BREAD, Items.IRON_INGOT, Items.GOLD_INGOT, Items.DIAMOND, OnlyFunRegistries.NORMAL_LOOTBOX)
                .containsAll(items), items::toString);
        assertNull(chest.getLootTable());
    }

    /**
     * Builds a loot table key in the minecraft namespace from a path such as
     * chests/simple_dungeon.
     */
    static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }

    /**
     * Runs every MODIFY listener on an empty builder and returns what they added. An empty pool
     * list therefore means no listener changed that table for that source.
     */
    static LootTable modify(String path, LootTableSource source) {
        LootTable.Builder builder = LootTable.lootTable();
        LootTableEvents.MODIFY.invoker().modifyLootTable(key(path), builder, source, server.registryAccess());
        return builder.build();
    }
}
