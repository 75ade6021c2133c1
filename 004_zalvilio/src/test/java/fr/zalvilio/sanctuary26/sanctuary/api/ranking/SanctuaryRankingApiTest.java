/*
 * Checks ranking data against vanilla stats. Before the host starts, the extension writes stats
 * files for a world that ran without the mod, and these are imported at start. The podium shows
 * only the two valid player files, and a player who never joined is named "?". The second test
 * shows that only increases over the last seen stat value are credited, and only while the player
 * is in survival.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;

class SanctuaryRankingApiTest extends HostTest {
    /**
     * The offline-mode UUID for the name "Player", so the stats file written under it belongs to
     * the player who joins.
     */
    private static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    private static final UUID OTHER = UUID.fromString("00000000-0000-0000-0000-00000000beef");
    private static final Identifier MINED_STONE = VanillaRankingMetric.id(
            Identifier.withDefaultNamespace("mined"), Identifier.withDefaultNamespace("stone"));

    /** The vanilla stats files of a world that ran before Sanctuary was installed. */
    @RegisterExtension
    static final BeforeAllCallback OLD_STATS = context -> {
        // A static BeforeAllCallback runs before the @BeforeAll that starts the host, so these
        // files exist when the world first loads.
        Path stats = Files.createDirectories(runDir.resolve("world/stats"));
        // The player has mined 50 stone and OTHER has mined 80, so OTHER ranks first.
        Files.writeString(stats.resolve(PLAYER + ".json"), "{\"stats\":{\"minecraft:mined\":{\"minecraft:stone\":50}}}");
        Files.writeString(stats.resolve(OTHER + ".json"), "{\"stats\":{\"minecraft:mined\":{\"minecraft:stone\":80}}}");
        // A file named by something other than a UUID and one holding broken JSON; neither may
        // appear in the podium.
        Files.writeString(stats.resolve("not-a-uuid.json"), "{\"stats\":{\"minecraft:mined\":{\"minecraft:stone\":999}}}");
        Files.writeString(stats.resolve("00000000-0000-0000-0000-000000000001.json"), "[broken");
    };

    @Test
    void startImportsOldStatsAndJoinNamesThePlayer() {
        RankingSnapshot snapshot = SanctuaryRankingData.get(server)
                .snapshot(SanctuaryRankingApi.metric(MINED_STONE).orElseThrow(), PLAYER);

        // OTHER never joins, so its name stays "?", while the player's name is filled in on
        // joining.
        assertEquals(List.of(new RankingSnapshot.Entry(OTHER, "?", 80, 1), new RankingSnapshot.Entry(PLAYER, "Player", 50, 2)),
                snapshot.podium());
        assertEquals(new RankingSnapshot.Placement(50, 2), snapshot.owner());
    }

    @Test
    void onlyLaterIncreasesOfAnEligiblePlayerAreCredited() {
        Identifier dirt = VanillaRankingMetric.id(Identifier.withDefaultNamespace("mined"), Identifier.withDefaultNamespace("dirt"));
        player.getStats().setValue(Stats.BLOCK_MINED.get(Blocks.DIRT), 10);
        // The first reading of 10 counts in full.
        assertEquals(10, SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner().value());
        player.getStats().setValue(Stats.BLOCK_MINED.get(Blocks.DIRT), 4);
        // A drop to 4 is not subtracted, but later gains are measured from it.
        assertEquals(10, SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner().value());
        player.getStats().setValue(Stats.BLOCK_MINED.get(Blocks.DIRT), 7);
        // Going from 4 to 7 adds 3, so 10 + 3 = 13.
        assertEquals(13, SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner().value());

        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        player.getStats().setValue(Stats.BLOCK_MINED.get(Blocks.DIRT), 20);
        // In creative, neither the jump from 7 to 20 nor an explicit increment of 5 is credited.
        assertEquals(13, SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner().value());
        SanctuaryRankingApi.increment(player, dirt, 5);
        assertEquals(13, SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner().value());
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        SanctuaryRankingApi.increment(player, dirt, 5);
        // Back in survival the increment of 5 gives 18, and the player is first since no other
        // holder has dirt.
        assertEquals(new RankingSnapshot.Placement(18, 1), SanctuaryRankingApi.snapshot(server, dirt, PLAYER).owner());
    }
}
