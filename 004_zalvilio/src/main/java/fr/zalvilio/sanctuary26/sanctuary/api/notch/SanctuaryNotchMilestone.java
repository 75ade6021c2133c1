/*
 * Records the one-time defeat of the Notch boss and hands out its rewards. A victory from the
 * Alpha dimension first passes a participant filter, while a legacy migration brings no
 * participants. Both then share one step: the persistent record is updated, and every participant
 * stored in it, not only those added now, gets the milestone and a boss landmark at the Alpha
 * residence. The gold server-wide message goes out only on the first defeat and only through
 * recordVictory. Reward handling is split into claimInitialReward and completeInitialReward, both
 * delegated to the saved data.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.notch;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasLandmarks;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.data.NotchVictoryData;
import fr.zalvilio.sanctuary26.sanctuary.data.NotchVictoryState;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Adapter for Notch's persistent victory state.
 *
 * <p>Recording a victory stores it in {@link NotchVictoryData}, then gives every stored participant the
 * {@link #NOTCH_DEFEATED} milestone and a trusted atlas landmark at the Alpha residence.</p>
 */
public final class SanctuaryNotchMilestone {
	/** Progression milestone recorded for each participant of a Notch victory. */
	public static final Identifier NOTCH_DEFEATED = SanctuaryMod.id("notch_defeated");
	private static final String SOURCE = "itsalive";

	private SanctuaryNotchMilestone() {}

	public static boolean isDefeated(MinecraftServer server) { return NotchVictoryData.get(server).snapshot().defeated(); }

	public static NotchVictoryState snapshot(MinecraftServer server) { return NotchVictoryData.get(server).snapshot(); }

	/** Records a victory in the Alpha dimension and announces it the first time. */
	public static VictoryResult recordVictory(ServerLevel alphaLevel, Collection<UUID> candidates) {
		// Any other dimension is rejected before saved data is touched, so no defeat is recorded
		// from the wrong level.
		if (!alphaLevel.dimension().equals(SanctuaryDimensions.ALPHA)) throw new IllegalArgumentException("Notch can only be defeated in sanctuary:alpha");
		List<UUID> participants = sanitizeParticipants(alphaLevel, candidates);
		return record(alphaLevel, participants, false, true);
	}

	/** Records a legacy victory without participants and without an announcement. */
	public static VictoryResult migrateLegacyVictory(ServerLevel alphaLevel, boolean rewardAlreadyClaimed) {
		if (!alphaLevel.dimension().equals(SanctuaryDimensions.ALPHA)) throw new IllegalArgumentException("Legacy Notch can only be migrated from sanctuary:alpha");
		return record(alphaLevel, List.of(), rewardAlreadyClaimed, false);
	}

	public static boolean claimInitialReward(MinecraftServer server) { return NotchVictoryData.get(server).claimInitialReward(); }

	public static boolean completeInitialReward(MinecraftServer server) { return NotchVictoryData.get(server).completeInitialReward(); }

	private static VictoryResult record(ServerLevel alphaLevel, List<UUID> participants, boolean rewardAlreadyClaimed, boolean announce) {
		NotchVictoryData data = NotchVictoryData.get(alphaLevel.getServer());
		// recordDefeat reports whether this call was the first defeat. That result alone, together
		// with announce, decides the broadcast below.
		boolean newlyDefeated = data.recordDefeat(participants, alphaLevel.getGameTime(), rewardAlreadyClaimed);
		// The state is read back after the update, so the loop and the result reflect everything
		// stored, including participants from earlier victories.
		NotchVictoryState state = data.snapshot();
		BlockPos home = SanctuaryAlphaWorld.residence(alphaLevel.getSeed());
		// Already rewarded participants are passed again on each call, with the same milestone,
		// dimension and residence position, since the seed fixes that position.
		for (UUID participant : state.participants()) {
			SanctuaryProgressionService.recordExternalAt(alphaLevel.getServer(), participant, NOTCH_DEFEATED,
				SanctuaryDimensions.ALPHA, home, alphaLevel.getGameTime(), SOURCE);
			SanctuaryAtlasLandmarks.recordTrusted(alphaLevel.getServer(), participant, SanctuaryDimensions.ALPHA, home, "boss");
		}
		// Migration passes announce as false, so a legacy victory never broadcasts even when it is
		// the first defeat.
		if (newlyDefeated && announce) {
			alphaLevel.getServer().getPlayerList().broadcastSystemMessage(
				Component.translatable("message.sanctuary.notch_defeated").withStyle(ChatFormatting.GOLD), false);
		}
		return new VictoryResult(newlyDefeated, state.participants(), state.initialRewardClaimed(), state.initialRewardDelivered());
	}

	/** Keeps at most 16 online, non-spectator candidates standing in this level within the Alpha bounds. */
	private static List<UUID> sanitizeParticipants(ServerLevel level, Collection<UUID> candidates) {
		if (candidates == null || candidates.isEmpty()) return List.of();
		LinkedHashSet<UUID> result = new LinkedHashSet<>();
		for (UUID candidate : candidates) {
			// The cap counts only accepted players, so rejected candidates do not use up places.
			// The set also drops repeated UUIDs while keeping first-seen order.
			if (result.size() >= NotchVictoryState.MAX_PARTICIPANTS) break;
			ServerPlayer player = level.getServer().getPlayerList().getPlayer(candidate);
			// Offline players, players in another level and spectators are skipped.
			if (player == null || player.level() != level || player.isSpectator()) continue;
			// Only the horizontal position is checked against the Alpha bounds; height plays no
			// part.
			if (SanctuaryAlphaWorld.containsHorizontal(player.blockPosition())) result.add(candidate);
		}
		return List.copyOf(result);
	}

	public record VictoryResult(boolean newlyDefeated, List<UUID> participants, boolean initialRewardClaimed, boolean initialRewardDelivered) {
		/**
		 * The list is copied so the record cannot be changed through the list it was given.
		 */
		public VictoryResult { participants = List.copyOf(participants); }
	}
}
