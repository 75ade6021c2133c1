/*
 * Immutable snapshot of the Notch milestone, with its codec. The compact constructor normalizes
 * every instance, including decoded ones: it stamps the current data version, clamps the
 * timestamp, cleans the participant list and keeps the reward flags consistent with the defeat.
 * Transition methods return either a new instance or this unchanged, so callers can detect a no-op
 * with equals.
 */
package fr.zalvilio.sanctuary26.sanctuary.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public record NotchVictoryState(
    int dataVersion,
    boolean defeated,
    long defeatedAt,
    List<String> participantIds,
    boolean initialRewardClaimed,
    boolean initialRewardDelivered
) {
    public static final int DATA_VERSION = 2;
    public static final int MAX_PARTICIPANTS = 16;

    /**
     * Every field is optional, so a record saved without data_version decodes as version 1, which
     * the constructor treats as legacy.
     */
    public static final Codec<NotchVictoryState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", 1).forGetter(NotchVictoryState::dataVersion),
        Codec.BOOL.optionalFieldOf("notch_defeated", false).forGetter(NotchVictoryState::defeated),
        Codec.LONG.optionalFieldOf("defeated_at", 0L).forGetter(NotchVictoryState::defeatedAt),
        Codec.STRING.listOf().optionalFieldOf("participants", List.of()).forGetter(NotchVictoryState::participantIds),
        Codec.BOOL.optionalFieldOf("initial_reward_claimed", false).forGetter(NotchVictoryState::initialRewardClaimed),
        Codec.BOOL.optionalFieldOf("initial_reward_delivered", false).forGetter(NotchVictoryState::initialRewardDelivered)
    ).apply(instance, NotchVictoryState::new));

    public NotchVictoryState {
        // The stored version is read before it is overwritten so legacy records can migrate: a
        // version-1 record with defeated and claimed both true comes out with delivered true.
        int storedVersion = dataVersion;
        dataVersion = DATA_VERSION;
        defeatedAt = Math.max(0L, defeatedAt);
        participantIds = normalizeStrings(participantIds);
        // Claimed requires defeated and delivered requires claimed; any contradicting input is
        // forced to false.
        initialRewardClaimed = defeated && initialRewardClaimed;
        initialRewardDelivered = initialRewardClaimed
            && (initialRewardDelivered || storedVersion < DATA_VERSION);
    }

    public static NotchVictoryState empty() {
        return new NotchVictoryState(DATA_VERSION, false, 0L, List.of(), false, false);
    }

    public NotchVictoryState defeat(Collection<UUID> participants, long gameTime, boolean rewardAlreadyClaimed) {
        // After the first defeat, the participants and time are kept; the only change is marking
        // the reward claimed and delivered when the caller reports it already claimed.
        if (defeated) {
            return rewardAlreadyClaimed && !initialRewardDelivered
                ? new NotchVictoryState(DATA_VERSION, true, defeatedAt, participantIds, true, true)
                : this;
        }
        // Null collections and null entries are dropped here; the constructor then removes
        // duplicates and caps the list.
        List<String> ids = participants == null ? List.of() : participants.stream()
            .filter(Objects::nonNull)
            .map(UUID::toString)
            .toList();
        return new NotchVictoryState(DATA_VERSION, true, Math.max(0L, gameTime), ids, rewardAlreadyClaimed, rewardAlreadyClaimed);
    }

    public NotchVictoryState claimInitialReward() {
        // Claiming sets claimed but leaves delivered false, which is the pending state
        // completeInitialReward finishes.
        return defeated && !initialRewardClaimed
            ? new NotchVictoryState(DATA_VERSION, true, defeatedAt, participantIds, true, false)
            : this;
    }

    public NotchVictoryState completeInitialReward() {
        return defeated && initialRewardClaimed && !initialRewardDelivered
            ? new NotchVictoryState(DATA_VERSION, true, defeatedAt, participantIds, true, true)
            : this;
    }

    public List<UUID> participants() {
        // Only strings that parsed as UUIDs survive the constructor, so parsing them again here
        // succeeds.
        return participantIds.stream().map(UUID::fromString).toList();
    }

    private static List<String> normalizeStrings(Collection<String> values) {
        // Each string is round-tripped through UUID to canonicalize its text, and invalid entries
        // are skipped. First-seen order is kept without duplicates, and the loop stops once 16 are
        // held; for example, 20 distinct valid ids yield the first 16.
        if (values == null || values.isEmpty()) return List.of();
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String value : values) {
            if (normalized.size() >= MAX_PARTICIPANTS) break;
            try {
                normalized.add(UUID.fromString(value).toString());
            } catch (IllegalArgumentException ignored) {
            }
        }
        return List.copyOf(normalized);
    }
}
