/*
 * Persists one world-wide environment state: the active event, when it ends, its seed, the
 * automatic and biome-effect toggles, and when the next automatic event is due. get resolves it
 * from the overworld's data storage, and each mutator calls setDirty so the change is written on
 * the next save. All timestamps are epoch seconds passed in by the caller, and 0 means unset
 * throughout. start, clear and setAutomaticEnabled all reset the automatic schedule to 0, leaving
 * scheduleNextAutomaticEvent to set a new time.
 */
package fr.zalvilio.ambiance.environment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.ambiance.AmbianceMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class EnvironmentSavedData extends SavedData {
    /**
     * The two delay constants give an automatic gap of 900 to 1800 seconds, both ends included.
     */
    private static final int MINIMUM_AUTO_DELAY_SECONDS = 15 * 60;
    private static final int AUTO_DELAY_VARIATION_SECONDS = 15 * 60;
    /**
     * Each missing field falls back to the same default the no-argument constructor uses, so a
     * partial save loads as clear with both toggles on.
     */
    private static final Codec<EnvironmentSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EnvironmentEvent.CODEC.optionalFieldOf("event", EnvironmentEvent.CLEAR).forGetter(data -> data.event),
            Codec.LONG.optionalFieldOf("expires_at", 0L).forGetter(data -> data.expiresAtEpochSecond),
            Codec.LONG.optionalFieldOf("seed", 0L).forGetter(data -> data.seed),
            Codec.BOOL.optionalFieldOf("automatic", true).forGetter(data -> data.automaticEnabled),
            Codec.BOOL.optionalFieldOf("biome_effects", true).forGetter(data -> data.biomeEffectsEnabled),
            Codec.LONG.optionalFieldOf("next_automatic_event_at", 0L).forGetter(data -> data.nextAutomaticEventAtEpochSecond)
    ).apply(instance, EnvironmentSavedData::new));
    private static final SavedDataType<EnvironmentSavedData> TYPE =
            new SavedDataType<>(AmbianceMod.id("environment"), EnvironmentSavedData::new, CODEC, null);

    private EnvironmentEvent event;
    private long expiresAtEpochSecond;
    private long seed;
    private boolean automaticEnabled;
    private boolean biomeEffectsEnabled;
    private long nextAutomaticEventAtEpochSecond;

    public EnvironmentSavedData() {
        this(EnvironmentEvent.CLEAR, 0L, 0L, true, true, 0L);
    }

    private EnvironmentSavedData(
            EnvironmentEvent event,
            long expiresAtEpochSecond,
            long seed,
            boolean automaticEnabled,
            boolean biomeEffectsEnabled,
            long nextAutomaticEventAtEpochSecond
    ) {
        this.event = event;
        this.expiresAtEpochSecond = expiresAtEpochSecond;
        this.seed = seed;
        this.automaticEnabled = automaticEnabled;
        this.biomeEffectsEnabled = biomeEffectsEnabled;
        this.nextAutomaticEventAtEpochSecond = nextAutomaticEventAtEpochSecond;
    }

    public static EnvironmentSavedData get(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        // Without an overworld, a detached default instance is returned, and changes to it are not
        // kept by any storage.
        return level == null
                ? new EnvironmentSavedData()
                : level.getDataStorage().computeIfAbsent(TYPE);
    }

    public EnvironmentEvent event() {
        return this.event;
    }

    public long expiresAtEpochSecond() {
        return this.expiresAtEpochSecond;
    }

    public long seed() {
        return this.seed;
    }

    public boolean automaticEnabled() {
        return this.automaticEnabled;
    }

    public boolean biomeEffectsEnabled() {
        return this.biomeEffectsEnabled;
    }

    public long nextAutomaticEventAtEpochSecond() {
        return this.nextAutomaticEventAtEpochSecond;
    }

    public void start(EnvironmentEvent event, int durationSeconds, long seed, long now) {
        this.event = event;
        // CLEAR gets expiry 0, which expireIfNeeded treats as never expiring; otherwise, for
        // example, now 1000 with duration 600 gives 1600.
        this.expiresAtEpochSecond = event == EnvironmentEvent.CLEAR ? 0L : now + durationSeconds;
        this.seed = seed;
        this.nextAutomaticEventAtEpochSecond = 0L;
        this.setDirty();
    }

    public void clear() {
        this.event = EnvironmentEvent.CLEAR;
        this.expiresAtEpochSecond = 0L;
        this.seed = 0L;
        this.nextAutomaticEventAtEpochSecond = 0L;
        this.setDirty();
    }

    public boolean expireIfNeeded(long now) {
        // Expiry is inclusive: with expiry 1600, a call at now 1600 clears the event and returns
        // true, so the caller learns the state changed.
        if (this.event != EnvironmentEvent.CLEAR && this.expiresAtEpochSecond > 0L && now >= this.expiresAtEpochSecond) {
            this.clear();
            return true;
        }
        return false;
    }

    public void setAutomaticEnabled(boolean enabled) {
        this.automaticEnabled = enabled;
        // Toggling in either direction drops any pending time, so a stale schedule is not reused.
        this.nextAutomaticEventAtEpochSecond = 0L;
        this.setDirty();
    }

    public void setBiomeEffectsEnabled(boolean enabled) {
        this.biomeEffectsEnabled = enabled;
        this.setDirty();
    }

    public void scheduleNextAutomaticEvent(long now, RandomSource random) {
        // nextInt(901) yields 0 to 900; for example, now 1000 with a roll of 300 gives 1000 + 900
        // + 300 = 2200.
        this.nextAutomaticEventAtEpochSecond = now + MINIMUM_AUTO_DELAY_SECONDS + random.nextInt(AUTO_DELAY_VARIATION_SECONDS + 1);
        this.setDirty();
    }
}
