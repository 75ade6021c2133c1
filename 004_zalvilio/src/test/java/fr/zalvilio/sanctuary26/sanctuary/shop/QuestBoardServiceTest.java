/*
 * Checks the emerald quest board through one joined player, from placing the board to reserving,
 * completing or forfeiting its contract. A board is placed the way its item places it, then
 * refreshed until its objective can be met by handing over a stack. The worker is set up once for
 * the class with a delivery box and a client that records quest tracker snapshots. The boards
 * counter moves each new board one block further along z, so boards placed in one run never share
 * a block. Results are read from shown message keys, received payloads, board data and market
 * data.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QuestBoardServiceTest extends HostTest {
    /**
     * Shared by every test in the class. Tests that depend on counts clear its inventory first.
     */
    static ServerPlayer worker;
    /**
     * It is pre-incremented before use, so the first board sits at z offset 1, the next at 2, and
     * so on.
     */
    static int boards;

    @BeforeAll
    static void joinWorker() {
        worker = MarketPlayer.join(server, "Worker", false);
        // The box sits three blocks along negative x, on the other side of the worker from the
        // boards at +2 x.
        MarketPlayer.placeDeliveryBox(worker, worker.blockPosition().offset(-3, 0, 0));
        // Without this client, MarketPlayer.received would have no quest tracker snapshots to
        // return.
        MarketPlayer.connectClient(worker, QuestTrackerSnapshotPayload.ID);
    }

    /** Places an emerald quest sign as its item does, then refreshes it until it asks for a delivery. */
    static QuestBoardData.Board placeDeliveryBoard() {
        // Example: the third board placed in a run lands at (+2, 0, +3) from the worker.
        BlockPos pos = worker.blockPosition().offset(2, 0, ++boards);
        var signs = SanctuaryRegistries.EMERALD_QUEST_SIGN;
        // The block goes down first, because the item hook below reads the block state already at
        // that position.
        overworld.setBlockAndUpdate(pos, signs.standing().defaultBlockState());
        ((QuestSignItem) signs.item()).updateCustomBlockEntityTag(pos, overworld, worker, new ItemStack(signs.item()),
                overworld.getBlockState(pos));
        QuestBoardData data = QuestBoardData.get(server);
        // The board is looked up by dimension id and packed position. orElseThrow fails the test
        // if placement registered no board there.
        QuestBoardData.Board board = data.boardAt("minecraft:overworld", pos.asLong()).orElseThrow();
        // Kill and deliver_tag objectives cannot be met by handing over one concrete stack, so
        // those contracts are rerolled. The board is read again by id after each refresh, because
        // the local value still holds the contract it was read with.
        while (board.contract().orElseThrow().objective().kind().startsWith("kill")
                || board.contract().orElseThrow().objective().kind().equals("deliver_tag")) {
            assertTrue(host.command("/blackmarket quest refresh " + board.id()).startsWith("Refreshed"));
            board = data.board(board.id()).orElseThrow();
        }
        return board;
    }

    /**
     * Pay_currency asks for emeralds; any other kind asks for the item named by the target id.
     * Example: target "minecraft:dirt" with required 3 gives a stack of 3 dirt.
     */
    static ItemStack demanded(QuestBoardData.Objective objective) {
        return objective.kind().equals("pay_currency") ? new ItemStack(Items.EMERALD, objective.required())
                : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(objective.target())), objective.required());
    }

    @Test
    void boardIsReservedForADepositAndCompletedByDelivery() {
        QuestBoardData.Board board = placeDeliveryBoard();
        BlockPos pos = BlockPos.of(board.pos());
        // Placing the board reported its creation to the worker.
        assertTrue(MarketPlayer.shown(worker).contains("message.sanctuary.quest_board.created"));
        // With an empty inventory, using the board can only be refused for lack of a deposit.
        worker.getInventory().clearContent();
        MarketPlayer.use(worker, pos, false);
        assertTrue(MarketPlayer.shown(worker).contains("message.sanctuary.quest_board.deposit_required"));

        worker.getInventory().add(new ItemStack(Items.EMERALD, 1));
        // This drains the snapshot already waiting, so the next read returns the one sent by the
        // reservation.
        MarketPlayer.received(worker, QuestTrackerSnapshotPayload.ID);
        MarketPlayer.use(worker, pos, false);
        assertEquals(0, BlackMarketService.countPlayerItem(worker, Items.EMERALD));
        assertEquals(board.id(), MarketPlayer.received(worker, QuestTrackerSnapshotPayload.ID).entries().getFirst().id());
        // The server-wide status counts this board as the single reserved one.
        assertTrue(host.command("/blackmarket quest status").contains("1 reserved"));

        QuestBoardData.Objective objective = board.contract().orElseThrow().objective();
        worker.getInventory().add(demanded(objective));
        MarketPlayer.use(worker, pos, false);
        assertTrue(MarketPlayer.shown(worker).contains("message.sanctuary.quest_board.completed"));
        // Completion keeps the board but leaves it without a contract.
        assertTrue(QuestBoardData.get(server).board(board.id()).orElseThrow().contract().isEmpty());
        // The deposit comes back by parcel rather than into the inventory.
        assertTrue(BlackMarketData.get(server).parcels().stream().anyMatch(parcel ->
                parcel.reason().equals("quest_deposit_refund") && parcel.recipientId().equals(worker.getUUID())));
        // Once the contract is done, the tracker snapshot lists no entries.
        assertTrue(MarketPlayer.received(worker, QuestTrackerSnapshotPayload.ID).entries().isEmpty());
    }

    @Test
    void emeraldContractsPayEmeraldsNotTheSapphireTable() {
        // Twenty contracts are generated with keys "easy0" to "easy19" at time 0.
        for (int board = 0; board < 20; board++) {
            QuestBoardData.Contract contract = QuestBoardGenerator.generate(server, "easy" + board, QuestBoardTier.EMERALD, 0L);
            // Pay_currency contracts are skipped; every other reward must be an emerald stack.
            if (!contract.objective().kind().equals(QuestBoardGenerator.PAY_CURRENCY)) {
                assertTrue(contract.reward().item().is(Items.EMERALD), () -> "reward " + contract.reward().item());
            }
        }
    }

    @Test
    void overdueReservationForfeitsTheDepositAndFrozenBoardsRefuse() {
        QuestBoardData.Board board = placeDeliveryBoard();
        BlockPos pos = BlockPos.of(board.pos());
        worker.getInventory().clearContent();
        worker.getInventory().add(new ItemStack(Items.EMERALD, 1));
        MarketPlayer.use(worker, pos, false);
        QuestBoardData data = QuestBoardData.get(server);
        QuestBoardData.Contract claimed = data.board(board.id()).orElseThrow().contract().orElseThrow();
        QuestBoardData.Claim claim = claimed.claim().orElseThrow();
        // The claim is rebuilt with every field copied except the fifth, which is set to one
        // millisecond before now. This makes the reservation overdue by the next ticks.
        data.replace(data.board(board.id()).orElseThrow().withContract(Optional.of(claimed.withClaim(new QuestBoardData.Claim(
                claim.player(), claim.playerName(), claim.playerColor(), claim.acceptedAt(), System.currentTimeMillis() - 1,
                claim.depositCurrency(), claim.depositAmount())))));
        // Treasury is read before the ticks, so the forfeit shows up as a difference.
        long treasury = BlackMarketData.get(server).treasury("emerald");
        host.tick(20);
        assertTrue(data.board(board.id()).orElseThrow().contract().orElseThrow().claim().isEmpty());
        // The forfeited deposit of one emerald goes to the emerald treasury.
        assertEquals(treasury + 1, BlackMarketData.get(server).treasury("emerald"));

        // Freeze accepts the first eight characters of the board id and echoes them back.
        assertEquals("Frozen " + board.id().substring(0, 8), host.command("/blackmarket quest freeze " + board.id().substring(0, 8)));
        MarketPlayer.use(worker, pos, false);
        assertTrue(MarketPlayer.shown(worker).contains("message.sanctuary.quest_board.frozen"));
        // An id that matches no board is refused with a message rather than failing silently.
        assertTrue(host.command("/blackmarket quest unfreeze nope").startsWith("Unknown quest board"));
    }
}
