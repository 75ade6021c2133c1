/*
 * Keeps the single server-wide record of the Notch defeat and its first-kill reward as saved data
 * in the Overworld. Each mutator asks the immutable NotchVictoryState for a successor, swaps it in
 * and calls setDirty only when the successor differs, so repeated calls do not trigger a save. The
 * state lets a reward be claimed only after a defeat, and completed only after a claim.
 */
package fr.zalvilio.sanctuary26.sanctuary.data;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class NotchVictoryData extends SavedData {
    /**
     * The codec maps the state codec onto this holder, so the saved form is exactly the
     * NotchVictoryState fields.
     */
    private static final SavedDataType<NotchVictoryData> TYPE = new SavedDataType<>(
        SanctuaryMod.id("notch_victory"),
        NotchVictoryData::new,
        NotchVictoryState.CODEC.xmap(NotchVictoryData::new, data -> data.state),
        DataFixTypes.LEVEL
    );

    private NotchVictoryState state;

    public NotchVictoryData() {
        this(NotchVictoryState.empty());
    }

    private NotchVictoryData(NotchVictoryState state) {
        // A null state from a caller or decoder falls back to the empty state, so later mutators
        // can dereference it.
        this.state = state == null ? NotchVictoryState.empty() : state;
    }

    public static NotchVictoryData get(MinecraftServer server) {
        // The global milestone is always stored in the Overworld's data storage.
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("The Overworld is required for the global Notch milestone");
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public NotchVictoryState snapshot() {
        return state;
    }

    public boolean recordDefeat(Collection<UUID> participants, long gameTime, boolean rewardAlreadyClaimed) {
        NotchVictoryState updated = state.defeat(participants, gameTime, rewardAlreadyClaimed);
        // An equal successor means the call changed nothing, so there is no save and the method
        // reports false.
        if (updated.equals(state)) {
            return false;
        }
        // Returns true only on the move from not defeated to defeated; a later call that only
        // fills in the reward flags still saves but returns false.
        boolean newlyDefeated = !state.defeated() && updated.defeated();
        state = updated;
        setDirty();
        return newlyDefeated;
    }

    public boolean claimInitialReward() {
        // Returns true only when this call moved the reward to claimed; with no defeat, or after
        // an earlier claim, nothing changes.
        NotchVictoryState updated = state.claimInitialReward();
        if (updated.equals(state)) {
            return false;
        }
        state = updated;
        setDirty();
        return true;
    }

    public boolean completeInitialReward() {
        // Succeeds only between a claim and its completion; calling it twice saves once.
        NotchVictoryState updated = state.completeInitialReward();
        if (updated.equals(state)) {
            return false;
        }
        state = updated;
        setDirty();
        return true;
    }
}
