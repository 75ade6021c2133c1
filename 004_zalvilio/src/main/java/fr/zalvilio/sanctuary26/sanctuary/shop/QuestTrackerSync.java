/*
 * Builds and sends each player a snapshot of the quests they have accepted, drawn from both the
 * quest request data and the quest board data. The sync overloads resolve online players from
 * their ids and skip anyone offline or unable to receive the snapshot payload. entries collects
 * the player's accepted requests and claimed board contracts, clips their text, and orders them by
 * reward rank through addRanked.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class QuestTrackerSync {
	public static final String SOURCE_REQUEST = "request";
	public static final String SOURCE_OWNED = "owned";
	public static final String SOURCE_BOARD = "board";

	private QuestTrackerSync() {
	}

	public static void sync(ServerPlayer player) {
		// Skips clients that cannot receive the snapshot payload.
		if (!ServerPlayNetworking.canSend(player, QuestTrackerSnapshotPayload.ID)) {
			return;
		}
		ServerPlayNetworking.send(player, new QuestTrackerSnapshotPayload(entries(player)));
	}

	public static void sync(MinecraftServer server, UUID... playerIds) {
		if (server == null || playerIds == null) {
			return;
		}
		for (UUID playerId : playerIds) {
			if (playerId == null) {
				continue;
			}
			ServerPlayer player = server.getPlayerList().getPlayer(playerId);
			if (player != null) {
				sync(player);
			}
		}
	}

	/**
	 * Refreshes both the owner and the claimant; an unclaimed request passes null, which the loop
	 * skips.
	 */
	public static void syncRequest(MinecraftServer server, QuestRequestData.Request request) {
		if (request == null) {
			return;
		}
		sync(server,
				request.ownerId(),
				request.claim().map(QuestRequestData.Claim::playerId).orElse(null));
	}

	/**
	 * Refreshes only the player who claimed the board's contract; if there is no contract or no
	 * claim, nothing is sent.
	 */
	public static void syncBoard(MinecraftServer server, QuestBoardData.Board board) {
		if (board == null) {
			return;
		}
		sync(server,
				board.contract()
						.flatMap(QuestBoardData.Contract::claim)
						.map(QuestBoardData.Claim::playerId)
						.orElse(null));
	}

	private static List<QuestTrackerSnapshotPayload.Entry> entries(ServerPlayer player) {
		List<RankedEntry> entries = new ArrayList<>();
		UUID playerId = player.getUUID();
		MinecraftServer server = player.level().getServer();
		for (QuestRequestData.Request request : QuestRequestData.get(server).requests()) {
			if (!tracksAcceptedRequest(request, playerId)) {
				continue;
			}
			// Request entries are ranked by the name of their reward item, so requests with ruby
			// rewards are listed first.
			addRanked(entries, new RankedEntry(new QuestTrackerSnapshotPayload.Entry(
					SOURCE_REQUEST,
					clip(request.id(), 36),
					clip(request.objective(), 96),
					clip(request.action(), 16),
					clip(request.target(), 64),
					request.progress(),
					request.quantity(),
					request.ownerColor()
			), rewardOrder(request.rewardTarget())));
		}
		for (QuestBoardData.Board board : QuestBoardData.get(server).boards()) {
			QuestBoardData.Contract contract = board.contract().orElse(null);
			if (contract == null
					|| contract.claim().isEmpty()
					|| !contract.claim().get().playerId().equals(playerId)) {
				continue;
			}
			QuestBoardData.Objective objective = contract.objective();
			// Board entries put the tier id where a request puts its objective text and the
			// objective kind in the action slot. They use the tier colour instead of an owner
			// colour.
			addRanked(entries, new RankedEntry(new QuestTrackerSnapshotPayload.Entry(
					SOURCE_BOARD,
					clip(board.id(), 36),
					board.questTier().id(),
					clip(objective.kind(), 16),
					clip(objective.target(), 64),
					objective.progress(),
					objective.required(),
					tierColor(board.questTier())
			), rewardOrder(board.questTier())));
		}
		// The list is already sorted by addRanked and trimmed to the payload maximum.
		return entries.stream().map(RankedEntry::entry).toList();
	}

	// Inserts after entries of equal or better reward order and keeps at most 8 entries
	private static void addRanked(List<RankedEntry> entries, RankedEntry candidate) {
		int index = 0;
		// Using <= places the candidate after entries with an equal order, so ties keep their
		// insertion order. With orders [0, 2, 2], a new 2 goes last and a new 1 goes at index 1.
		while (index < entries.size() && entries.get(index).rewardOrder() <= candidate.rewardOrder()) {
			index++;
		}
		entries.add(index, candidate);
		if (entries.size() > QuestTrackerSnapshotPayload.MAX_ENTRIES) {
			// Drops the worst-ranked entry, which may be the candidate itself.
			entries.removeLast();
		}
	}

	private record RankedEntry(QuestTrackerSnapshotPayload.Entry entry, int rewardOrder) {
	}

	/**
	 * Lower values sort first: ruby, then sapphire, then emerald.
	 */
	static int rewardOrder(QuestBoardTier tier) {
		return switch (tier) {
			case RUBY -> 0;
			case SAPPHIRE -> 1;
			case EMERALD -> 2;
		};
	}

	/**
	 * Uses the identifier path when the string parses, and the raw string otherwise. Ruby,
	 * sapphire (also spelled saphire) and emerald match either exactly or as a prefix followed by
	 * an underscore, so "anotherworld:ruby_block" gives 0 and "diamond" gives 3.
	 */
	static int rewardOrder(String rewardTarget) {
		Identifier rewardId = Identifier.tryParse(rewardTarget);
		String path = rewardId == null ? rewardTarget : rewardId.getPath();
		if (path == null) {
			return 3;
		}
		path = path.toLowerCase(Locale.ROOT);
		if (path.equals("ruby") || path.startsWith("ruby_")) {
			return 0;
		}
		if (path.equals("sapphire") || path.equals("saphire")
				|| path.startsWith("sapphire_") || path.startsWith("saphire_")) {
			return 1;
		}
		if (path.equals("emerald") || path.startsWith("emerald_")) {
			return 2;
		}
		return 3;
	}

	/**
	 * A request is tracked only while it is configured, not completed, and claimed by this player.
	 */
	static boolean tracksAcceptedRequest(QuestRequestData.Request request, UUID playerId) {
		return request != null
				&& playerId != null
				&& request.configured()
				&& !request.completed()
				&& request.claim()
						.map(claim -> claim.playerId().equals(playerId))
						.orElse(false);
	}

	/**
	 * Packed RGB values sent with board entries.
	 */
	private static int tierColor(QuestBoardTier tier) {
		return switch (tier) {
			case EMERALD -> 0x55FF55;
			case RUBY -> 0xFF5555;
			case SAPPHIRE -> 0x55FFFF;
		};
	}

	/**
	 * Null becomes an empty string, and longer text is cut to its first maximumLength characters.
	 */
	private static String clip(String value, int maximumLength) {
		if (value == null) {
			return "";
		}
		return value.length() <= maximumLength ? value : value.substring(0, maximumLength);
	}
}
