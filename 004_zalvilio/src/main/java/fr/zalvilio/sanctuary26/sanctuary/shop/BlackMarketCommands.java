/*
 * Provides the operator-only /blackmarket command tree for inspecting and moderating the market
 * and its quest boards. Each handler looks up the overworld-backed BlackMarketData or calls
 * QuestBoardService. A handler returns 1 on success and 0 after sending a failure message, and
 * status commands return a count instead. Commands that change state re-sync the affected sign
 * through BlackMarketService.refreshSign and write an audit entry, and their success message is
 * broadcast to other operators. Listing and transaction arguments accept a full id or any prefix
 * of one.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class BlackMarketCommands {
    private BlackMarketCommands() {}

    /**
     * Builds one literal tree gated at gamemaster permission, so every subcommand inherits that
     * check. A bare /blackmarket runs the same summary as /blackmarket status. Ids and board names
     * use word arguments, so they cannot contain spaces. Player arguments resolve to a single
     * online player. Each freeze/unfreeze and ban/pardon pair shares one handler and differs only
     * by its boolean flag.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("blackmarket")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .executes(context -> status(context.getSource()))
            .then(Commands.literal("status")
                .executes(context -> status(context.getSource())))
            .then(Commands.literal("freeze")
                .then(Commands.argument("listing", StringArgumentType.word())
                    .executes(context -> freeze(
                        context.getSource(),
                        StringArgumentType.getString(context, "listing"),
                        true
                    ))))
            .then(Commands.literal("unfreeze")
                .then(Commands.argument("listing", StringArgumentType.word())
                    .executes(context -> freeze(
                        context.getSource(),
                        StringArgumentType.getString(context, "listing"),
                        false
                    ))))
            .then(Commands.literal("refund")
                .then(Commands.argument("transaction", StringArgumentType.word())
                    .executes(context -> refund(
                        context.getSource(),
                        StringArgumentType.getString(context, "transaction")
                    ))))
            .then(Commands.literal("ban")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> ban(
                        context.getSource(),
                        EntityArgument.getPlayer(context, "player"),
                        true
                    ))))
            .then(Commands.literal("pardon")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> ban(
                        context.getSource(),
                        EntityArgument.getPlayer(context, "player"),
                        false
                    ))))
            .then(Commands.literal("quest")
                .then(Commands.literal("status")
                    .executes(context -> questStatus(context.getSource())))
                .then(Commands.literal("freeze")
                    .then(Commands.argument("board", StringArgumentType.word())
                        .executes(context -> questFreeze(
                            context.getSource(),
                            StringArgumentType.getString(context, "board"),
                            true
                        ))))
                .then(Commands.literal("unfreeze")
                    .then(Commands.argument("board", StringArgumentType.word())
                        .executes(context -> questFreeze(
                            context.getSource(),
                            StringArgumentType.getString(context, "board"),
                            false
                        ))))
                .then(Commands.literal("refresh")
                    .then(Commands.argument("board", StringArgumentType.word())
                        .executes(context -> questRefresh(
                            context.getSource(),
                            StringArgumentType.getString(context, "board")
                        )))))
        );
    }

    /**
     * Sends a one-line summary of counts and the three treasury totals, and does not broadcast it.
     */
    private static int status(CommandSourceStack source) {
        BlackMarketData data = BlackMarketData.get(source.getServer());
        source.sendSuccess(() -> Component.literal(
            "Black Market: " + data.listings().size() + " listings, " + data.parcels().size()
                + " parcels, " + data.transactions().size() + " transactions, "
                + data.casinoVaultSize() + " casino items; treasury "
                + data.treasury("ruby") + " ruby / " + data.treasury("sapphire") + " sapphire / "
                + data.treasury("emerald") + " emerald."
        ), false);
        // The command result is the listing count, so a command block comparing results sees the
        // number of listings, not a success flag.
        return data.listings().size();
    }

    private static int questStatus(CommandSourceStack source) {
        QuestBoardData data = QuestBoardData.get(source.getServer());
        // A board counts as reserved only when it has a contract and that contract carries a
        // claim; boards without a contract count as active but not reserved.
        long reserved = data.boards().stream()
            .filter(board -> board.contract()
                .flatMap(QuestBoardData.Contract::claim)
                .isPresent())
            .count();
        source.sendSuccess(() -> Component.literal(
            "Quest boards: " + data.boards().size() + " active, " + reserved + " reserved."
        ), false);
        return data.boards().size();
    }

    private static int questFreeze(CommandSourceStack source, String board, boolean frozen) {
        // QuestBoardService.setFrozen does the work and records the operator's text name; a false
        // result is reported as an unknown board.
        if (!QuestBoardService.setFrozen(source.getServer(), board, frozen, source.getTextName())) {
            source.sendFailure(Component.literal("Unknown quest board: " + board));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(
            (frozen ? "Frozen " : "Unfrozen ") + board
        ), true);
        return 1;
    }

    private static int questRefresh(CommandSourceStack source, String board) {
        // A false result from forceRefresh is reported with one message covering both an unknown
        // board and a reserved one.
        if (!QuestBoardService.forceRefresh(source.getServer(), board, source.getTextName())) {
            source.sendFailure(Component.literal("Unknown or reserved quest board: " + board));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Refreshed quest board " + board), true);
        return 1;
    }

    /**
     * Resolves the typed id or prefix to a stored listing, flips its frozen flag, and redraws its
     * sign. The audit entry and message use the resolved full id, not the typed text.
     */
    private static int freeze(CommandSourceStack source, String listingId, boolean frozen) {
        BlackMarketData data = BlackMarketData.get(source.getServer());
        BlackMarketData.Listing listing = resolveListing(data, listingId);
        if (listing == null || !data.setFrozen(listing.id(), frozen)) {
            source.sendFailure(Component.literal("Unknown Black Market listing: " + listingId));
            return 0;
        }
        // setFrozen stores a new record, so the resolved listing still holds the old flag.
        // Re-reading by id gives the sign the updated state, falling back to the stale copy only
        // if the lookup comes back empty.
        BlackMarketData.Listing updated = data.listing(listing.id()).orElse(listing);
        BlackMarketService.refreshSign(source.getServer(), updated);
        // The actor is the command source's name and "other" is the seller's UUID string; the
        // item-hash and detail fields stay empty.
        data.audit(new BlackMarketData.AuditEntry(
            System.currentTimeMillis(),
            frozen ? "operator_freeze" : "operator_unfreeze",
            source.getTextName(),
            listing.seller(),
            listing.id(),
            "",
            ""
        ));
        source.sendSuccess(() -> Component.literal((frozen ? "Frozen " : "Unfrozen ") + listing.id()), true);
        return 1;
    }

    private static int refund(CommandSourceStack source, String transactionId) {
        BlackMarketData data = BlackMarketData.get(source.getServer());
        // Matching follows stored order: the first transaction whose id starts with the typed text
        // wins. Because every id starts with itself, a full id also matches.
        BlackMarketData.Transaction transaction = data.transactions().stream()
            .filter(value -> value.id().equals(transactionId) || value.id().startsWith(transactionId))
            .findFirst()
            .orElse(null);
        if (transaction == null) {
            source.sendFailure(Component.literal("Unknown transaction: " + transactionId));
            return 0;
        }
        // The operator id comes from the executing player. Sources without a player, such as the
        // console, get a fixed UUID built from two zero longs.
        UUID operator = source.getPlayer() == null ? new UUID(0L, 0L) : source.getPlayer().getUUID();
        // Refunding is delegated to BlackMarketService using the full resolved id. A false result
        // is reported as already refunded.
        if (!BlackMarketService.refund(source.getServer(), transaction.id(), operator)) {
            source.sendFailure(Component.literal("Transaction already refunded: " + transaction.id()));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Queued compensating refund for " + transaction.id()), true);
        return 1;
    }

    /**
     * Bans or pardons a player by UUID. A ban also freezes every listing that player sells, while
     * a pardon leaves existing frozen listings frozen. Both paths write an audit entry and return
     * 1, even when the ban state was already as requested.
     */
    private static int ban(CommandSourceStack source, ServerPlayer player, boolean value) {
        BlackMarketData data = BlackMarketData.get(source.getServer());
        data.setBanned(player.getUUID(), value);
        if (value) {
            // data.listings() returns a copy, so setFrozen replacing elements in the stored list
            // does not disturb this loop. Each listing's seller string is parsed as a UUID for the
            // comparison.
            for (BlackMarketData.Listing listing : data.listings()) {
                if (listing.sellerId().equals(player.getUUID())) {
                    data.setFrozen(listing.id(), true);
                    // The refreshed sign reads the record that setFrozen just stored, so it shows
                    // the frozen state.
                    data.listing(listing.id())
                            .ifPresent(updated -> BlackMarketService.refreshSign(source.getServer(), updated));
                }
            }
        }
        // For bans the player's UUID goes in "other" and the profile name in "detail", unlike
        // listing freezes, which fill the listing field.
        data.audit(new BlackMarketData.AuditEntry(System.currentTimeMillis(),
            value ? "operator_ban" : "operator_pardon", source.getTextName(),
            player.getUUID().toString(), "", "", player.getGameProfile().name()));
        source.sendSuccess(() -> Component.literal((value ? "Banned " : "Pardoned ")
            + player.getGameProfile().name() + " from the Black Market."), true);
        return 1;
    }

    /**
     * Returns null when nothing matches. With ids "ab12" and "ab99" stored in that order, the
     * input "ab" resolves to "ab12".
     */
    private static BlackMarketData.Listing resolveListing(BlackMarketData data, String value) {
        return data.listings().stream()
            .filter(listing -> listing.id().equals(value) || listing.id().startsWith(value))
            .findFirst()
            .orElse(null);
    }
}
