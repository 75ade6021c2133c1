/*
 * Drives the /masterkey command tree through the shared HostTest host and checks the reply text
 * together with the world or saved data each command changes. Replies come back as a translation
 * key followed by its bracketed arguments, so a renamed key, reordered arguments or a changed
 * number format all break the exact matches. The static helpers read the shared overworld, host
 * and player fields: last finds an entity a command just spawned so the test can address it by
 * UUID, and stone counts stone both held and lying on the ground.
 */
package fr.zalvilio.sanctuary26.masterkey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreepers;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryRule;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MasterKeyCommandsTest extends HostTest {
    /**
     * Streams every overworld entity of the type and keeps the final one with reduce((a, b) -> b);
     * orElseThrow throws NoSuchElementException when there is none, which fails the calling test.
     */
    static <T extends Entity> T last(Class<T> type) {
        return overworld.getAllEntities().stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> b).orElseThrow();
    }

    static String mk(String command) {
        return host.command("/masterkey " + command);
    }

    /**
     * Sums over all non-equipment slots, so stone split across stacks adds up: 70 given in full
     * stacks sits as 64 plus 6 and reads 70.
     */
    static int stone(ServerPlayer owner) {
        return owner.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(Items.STONE)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Adds stone lying in the overworld as item entities, so anything the give command drops when
     * the inventory is full still counts.
     */
    static int stone() {
        return stone(player) + overworld.getAllEntities().stream().filter(e -> e instanceof ItemEntity item
                && item.getItem().is(Items.STONE)).mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    @Test
    void opsGetHelpAndItemsInFullStacksWithTheOverflowDroppedAndOthersAreRefused() {
        assertEquals("command.masterkey.help", host.command("/masterkey"));
        // The arguments are the count, the item's name key, and 1 for the single target player.
        assertEquals("command.masterkey.give.success[70, [block.minecraft.stone], 1]", mk("give Player minecraft:stone 70"));
        assertEquals(70, stone(player));
        // 6400 more cannot all fit, so 6470 (70 plus 6400) holds only if the overflow is dropped
        // as item entities, which stone() counts.
        mk("give @a minecraft:stone 6400");
        assertEquals(6470, stone());
        assertEquals("No player was found", mk("give Nobody minecraft:stone 1"));
        // On the server the panorama capture is answered with an unsupported key rather than run.
        assertEquals("command.masterkey.panorama.unsupported", mk("panorama capture"));
        // 6400 is the count argument's upper bound, so 6401 is refused by the parser before the
        // command body runs.
        assertTrue(mk("give Player minecraft:stone 6401").startsWith("Integer must be between 1 and 6400"));

        ServerPlayer guest = host.join("Guest", false);
        List<String> replies = new ArrayList<>();
        // The source carries the guest's own permission level and collects every reply message as
        // plain text.
        CommandSourceStack source = new CommandSourceStack(server, guest, "Guest",
                server.getPlayerList().permissions(guest), message -> replies.add(message.getString()));
        server.getCommands().performPrefixedCommand(source, "masterkey give Guest minecraft:stone 5");
        // The command is hidden from this source: Brigadier reports it as unknown rather than
        // denied, and no stone arrives.
        assertEquals(List.of("Unknown or incomplete command: masterkey give Guest minecraft:stone 5"), replies);
        assertEquals(0, stone(guest));
    }

    @Test
    void spawnSummonsAtThePositionAndRefusesUnsummonableTypes() {
        // Whole x and z are centred on the block (5 becomes 5.50) while y 64 and the decimal -2.25
        // stay as given; each is formatted with two decimals.
        assertEquals("command.masterkey.spawn.success[minecraft:cow, 5.50, 64.00, -2.25]", mk("spawn minecraft:cow 5 64 -2.25"));
        assertEquals(5.5, last(net.minecraft.world.entity.animal.cow.Cow.class).getX());
        assertTrue(mk("spawn sanctuary:seat").contains("cannot be summoned"));
    }

    @Test
    void creepersAreSpawnedInspectedRepaintedAndChargedThroughItsAliveData() {
        // As with spawn, x and z of 1 become 1.50 and y 70 stays 70.00.
        assertEquals("command.masterkey.creeper.spawn.success[variant.itsalive.creeper.appearance.pig, "
                + "variant.itsalive.creeper.temperament.happy, 1.50, 70.00, 1.50]",
                mk("creeper spawn pig happy 1 70 1"));
        Creeper creeper = last(Creeper.class);
        String id = creeper.getUUID().toString();
        // The UUID string works as an entity selector; the 1 is the count of creepers changed.
        assertEquals("command.masterkey.creeper.set.success[1, variant.itsalive.creeper.appearance.shiny, "
                + "variant.itsalive.creeper.temperament.dangerous]", mk("creeper set " + id + " shiny dangerous"));
        assertEquals(CreeperAppearance.SHINY, ItsAliveCreepers.data(creeper).itsalive$getAppearance());
        assertEquals("command.masterkey.creeper.charge.enabled[1]", mk("creeper charge " + id + " true"));
        assertTrue(mk("creeper inspect " + id).endsWith("appearance.shiny, variant.itsalive.creeper.temperament.dangerous, true]"));
        // Both bad names are reported, one per line, in argument order, and neither is applied.
        assertEquals("command.masterkey.creeper.invalid_appearance[plaid]\ncommand.masterkey.creeper.invalid_temperament[grumpy]",
                mk("creeper set " + id + " plaid grumpy"));
        // Selecting the player matches no creeper, so the reply is no_creepers instead of a count
        // of 0.
        assertEquals("command.masterkey.creeper.no_creepers", mk("creeper charge Player false"));
    }

    @Test
    void infectedAreSpawnedInspectedAndChanged() {
        assertEquals("command.masterkey.infected.spawn.success[hunter, 2.50, 64.00, 2.50]",
                mk("infected spawn hunter 2 64 2"));
        InfectedEntity infected = last(InfectedEntity.class);
        String id = infected.getUUID().toString();
        assertEquals("command.masterkey.infected.set.success[1, charger]", mk("infected set " + id + " charger"));
        assertEquals(InfectedVariant.CHARGER, infected.getVariant());
        assertTrue(mk("infected inspect " + id).contains(", charger, "));
        // zombie is no infected variant name, so it is echoed back as invalid and the charger
        // variant stays.
        assertEquals("command.masterkey.infected.invalid_variant[zombie]", mk("infected set " + id + " zombie"));
        // A selector that matches no infected entity gives not_infected.
        assertEquals("command.masterkey.infected.not_infected", mk("infected inspect Player"));
    }

    @Test
    void ambianceWeatherAndLunarNightAreForcedThenGivenBackToTheSchedule() {
        assertEquals("command.masterkey.ambiance.weather.set[weather.ambiance.rain]", mk("ambiance weather rain"));
        // A duration with the s suffix is reported in ticks: 5s is 5 × 20 = 100.
        assertEquals("command.masterkey.ambiance.weather.duration[weather.ambiance.fog, 100]",
                mk("ambiance weather fog 5s"));
        assertEquals("command.masterkey.ambiance.night.set[event.ambiance.blood]", mk("ambiance night blood"));
        // With no sub-command the status is shown; both overrides being set, the mode reads
        // forced.
        assertEquals("command.masterkey.ambiance.status[weather.ambiance.fog, event.ambiance.blood, command.masterkey.ambiance.mode.forced]",
                mk("ambiance"));
        assertTrue(mk("ambiance night auto").startsWith("command.masterkey.ambiance.night.auto["));
        // Once the night is given back, status already reads auto even though the forced fog has
        // not yet been released.
        assertTrue(mk("ambiance status").endsWith("command.masterkey.ambiance.mode.auto]"));
        assertTrue(mk("ambiance weather auto").startsWith("command.masterkey.ambiance.weather.auto["));
    }

    @Test
    void notchIsInspectedAndRestoredInTheAlpha() {
        // The bare notch command inspects; before any restore the first argument is 0 and the next
        // three are dashes.
        assertEquals("command.masterkey.notch.inspect[0, -, -, -, false]", mk("notch"));
        assertTrue(mk("notch restore").startsWith("command.masterkey.notch.restore.success["));
        assertTrue(mk("notch inspect").startsWith("command.masterkey.notch.inspect[1, "));
    }

    @Test
    void progressionCommandsChangeThePlayersRanksStardustUnlocksAndRules() {
        SanctuaryData data = SanctuaryData.get(server);
        // @s resolves to the host's player; the arguments are the stat, the new rank and the one
        // target.
        assertEquals("command.masterkey.progression.stat.set[inventory, 3, 1]", mk("progression stat set @s inventory 3"));
        assertEquals("command.masterkey.progression.stat.add[2, vitality, 1]", mk("progression stat add Player vitality 2"));
        assertEquals(3, data.player(player.getUUID()).statRank(SanctuaryStat.INVENTORY));
        // Rank 6 is over inventory's maximum, and the reply gives that maximum, 5, in place of the
        // requested value.
        assertEquals("command.masterkey.progression.stat.invalid_rank[inventory, 5]", mk("progression stat set Player inventory 6"));
        assertEquals("command.masterkey.progression.stat.invalid[speed]", mk("progression stat set Player speed 1"));
        assertTrue(mk("progression stat list").contains(" - vitality = 2/7 (14 health_points)\n - hunger = 0/7 (6 food_points)\n - mining = 0/7 (25% mining_speed)"));

        mk("progression stardust set Player 500");
        // Stardust add takes a negative amount: 500 - 200 leaves the 300 checked below.
        mk("progression stardust add Player -200");
        mk("progression stage set Player 4");
        assertEquals(300, data.player(player.getUUID()).stardust());
        assertEquals(4, data.player(player.getUUID()).stage());
        assertEquals("command.masterkey.progression.unlock.grant[shop, 1]", mk("progression unlock grant Player shop"));
        assertTrue(data.player(player.getUUID()).hasUnlock(SanctuaryUnlock.SHOP));
        mk("progression unlock revoke Player shop");
        assertFalse(data.player(player.getUUID()).hasUnlock(SanctuaryUnlock.SHOP));

        // The bare boss_kill name is resolved to sanctuary:boss_kill; 1 is the target count and 40
        // the value passed.
        assertEquals("command.masterkey.progression.record[sanctuary:boss_kill, 1, 40]", mk("progression record Player boss_kill 40"));
        // The capitalised Boss does not match and is echoed back as invalid.
        assertEquals("command.masterkey.progression.record.invalid[Boss]", mk("progression record Player Boss"));
        // The summary's 340 equals the 300 stardust left above plus the 40 given to the record.
        assertTrue(mk("progression").contains("[Player, 340, "));

        assertEquals("command.masterkey.progression.rule.set[stardust_per_biome, 7]", mk("progression rule set stardust_per_biome 7"));
        assertEquals(7, data.rule(SanctuaryRule.STARDUST_PER_BIOME));
        assertEquals("command.masterkey.progression.sync[1]", mk("progression sync @a"));
    }

    @Test
    void teleportMovesTargetsAcrossLevels() {
        // Dimension and position are set in one step; x and z of 0 are centred to 0.50.
        assertEquals("command.masterkey.teleport.success[1, sanctuary:alpha, 0.50, 90.00, 0.50]",
                mk("teleport Player sanctuary:alpha 0 90 0"));
        assertEquals("sanctuary:alpha", player.level().dimension().identifier().toString());
        mk("teleport @s minecraft:overworld 0 64 0");
        assertEquals(overworld, player.level());
        // An unregistered dimension id is refused with the parser's own message.
        assertEquals("Unknown dimension 'sanctuary:nowhere'", mk("teleport Player sanctuary:nowhere 0 64 0"));
    }

    @Test
    void dumpWritesTheRegistriesDimensionsAndModVersionsAndDebugIsSaved() throws Exception {
        // With no sub-command, debug reports its state, disabled at first.
        assertEquals("command.masterkey.debug.disabled", mk("debug"));
        mk("debug toggle");
        String reply = mk("dump");
        // The dump reply's only argument is the written file's path, so dropping the key prefix
        // and the closing bracket leaves the path.
        Path dump = Path.of(reply.substring("command.masterkey.dump.success[".length(), reply.length() - 1));
        JsonObject json = JsonParser.parseString(Files.readString(dump)).getAsJsonObject();
        assertTrue(json.get("debug_enabled").getAsBoolean());
        // Matches the maximum of 5 that the invalid_rank reply reports for inventory.
        assertEquals(5, json.getAsJsonObject("sanctuary_progression").getAsJsonObject("stat_model").getAsJsonObject("inventory").get("max_rank").getAsInt());
        assertTrue(json.getAsJsonObject("registries").getAsJsonArray("items").toString().contains("\"minecraft:stone\""));
        assertTrue(json.getAsJsonArray("loaded_dimensions").toString().contains("sanctuary:alpha"));
        // The module keys are sorted, so the comparison does not depend on their order in the
        // file.
        assertEquals(List.of("ambiance", "anotherworld", "itsalive", "masterkey", "sanctuary"),
                json.getAsJsonObject("sanctuary_modules").keySet().stream().sorted().toList());

        assertEquals("command.masterkey.debug.disabled", mk("debug off"));
        assertEquals("command.masterkey.debug.enabled", mk("debug on"));
        // Saving flushes the laboratory data to disk, where the debug flag must persist as true.
        server.saveAll();
        assertTrue(Files.readString(runDir.resolve("world/data/masterkey/laboratory.json")).contains("\"debug_enabled\": true"));
    }
}
