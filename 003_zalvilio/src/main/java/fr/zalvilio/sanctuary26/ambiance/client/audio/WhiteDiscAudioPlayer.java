/*
 * Streams YouTube audio out of jukeboxes on the client through Minecraft's sound engine, tracking
 * each jukebox by its packed block position. A play request either waits in PENDING_STARTS until
 * the jukebox shows a record, or goes straight to loading. While loading, REQUESTS maps the
 * position to a sequence number so that late callbacks from Lavaplayer's loader threads can be
 * told apart from current ones. Loader and player callbacks return to the client thread through
 * client.execute, and an accepted track becomes a Playback that pairs a streaming channel with the
 * stream feeding it. tick must run every client tick to advance pending starts, drop dead
 * playbacks and reapply volume, while shutdown ends everything permanently.
 */
package fr.zalvilio.sanctuary26.ambiance.client.audio;

import com.mojang.blaze3d.audio.Library;
import com.sedmelluq.discord.lavaplayer.format.Pcm16AudioDataFormat;
import com.sedmelluq.discord.lavaplayer.player.AudioLoadResultHandler;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.event.AudioEventAdapter;
import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioPlaylist;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;

import dev.lavalink.youtube.YoutubeAudioSourceManager;
import dev.lavalink.youtube.clients.Ios;
import dev.lavalink.youtube.clients.skeleton.Client;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.mixin.client.SoundEngineAccessor;
import fr.zalvilio.sanctuary26.ambiance.mixin.client.SoundManagerAccessor;
import fr.zalvilio.sanctuary26.ambiance.white_disc.WhiteDiscUrl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.phys.Vec3;

public final class WhiteDiscAudioPlayer {
    /**
     * Counted across pending, loading and playing entries together in play, and enforced again in
     * acceptTrack by evicting the oldest playbacks.
     */
    private static final int MAXIMUM_SIMULTANEOUS_DISCS = 4;
    private static final int MAXIMUM_START_WAIT_TICKS = 100;
    /**
     * Thirty minutes in milliseconds (1,800,000), the unit returned by AudioTrack.getDuration.
     */
    private static final long MAXIMUM_TRACK_MILLIS = 30 * 60 * 1000L;
    /**
     * Five seconds in nanoseconds, compared against System.nanoTime differences: a playback whose
     * stream has ended is kept this long before tick stops it.
     */
    private static final long FINISHED_GRACE_NANOS = 5_000_000_000L;
    private static final float ATTENUATION_DISTANCE = 64.0F;
    static final float PLAYBACK_PITCH = 1.0F;

    /**
     * One manager shared by every jukebox, built when the class is initialised.
     */
    private static final DefaultAudioPlayerManager MANAGER = createManager();
    private static final Map<Long, PendingStart> PENDING_STARTS = new HashMap<>();
    private static final Map<Long, Long> REQUESTS = new HashMap<>();
    /**
     * Insertion-ordered, so the first key is the oldest playback and is the first one evicted when
     * the cap is reached.
     */
    private static final LinkedHashMap<Long, Playback> PLAYBACKS = new LinkedHashMap<>();
    /**
     * Incremented for each load, so every request gets a distinct positive number and -1 never
     * matches one.
     */
    private static long requestSequence;
    private static boolean shutdown;

    private WhiteDiscAudioPlayer() {
    }

    public static void play(Minecraft client, BlockPos pos, String videoId) {
        if (shutdown || !WhiteDiscUrl.validVideoId(videoId) || !validJukeboxTarget(client, pos)) {
            return;
        }

        long key = pos.asLong();
        // A start already waiting or loading at this jukebox wins, and repeat requests are ignored
        // instead of restarting it.
        if (PENDING_STARTS.containsKey(key) || REQUESTS.containsKey(key)) {
            return;
        }

        // Replacing a playback does not count against the cap: with four discs playing, a fifth
        // jukebox is refused, but a new disc in one of the four replaces its sound.
        boolean replacingPlayback = PLAYBACKS.containsKey(key);
        if (!replacingPlayback
            && PENDING_STARTS.size() + REQUESTS.size() + PLAYBACKS.size() >= MAXIMUM_SIMULTANEOUS_DISCS) {
            return;
        }
        stop(key);

        client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.loading"));
        // The block is a jukebox but does not yet report a record, so the start is parked for
        // tickPendingStarts to retry.
        if (!validTarget(client, pos)) {
            PENDING_STARTS.put(key, new PendingStart(pos.immutable(), client.level.dimension(), videoId, MAXIMUM_START_WAIT_TICKS));
            return;
        }

        startLoading(client, pos, videoId);
    }

    private static void startLoading(Minecraft client, BlockPos pos, String videoId) {
        long key = pos.asLong();
        long request = ++requestSequence;
        REQUESTS.put(key, request);

        // Keyed by position, so Lavaplayer orders loads for the same jukebox; the callbacks run on
        // its loader threads.
        MANAGER.loadItemOrdered(key, WhiteDiscUrl.canonicalUrl(videoId), new AudioLoadResultHandler() {
            @Override
            public void trackLoaded(AudioTrack track) {
                // The shared maps are only touched on the client thread, hence the hop through
                // client.execute.
                client.execute(() -> acceptTrack(client, pos, request, track));
            }

            @Override
            public void playlistLoaded(AudioPlaylist playlist) {
                AudioTrack selected = playlist.getSelectedTrack();
                // Falls back to the first track when the playlist names no selected track; an
                // empty playlist is reported as no match.
                if (selected == null && !playlist.getTracks().isEmpty()) {
                    selected = playlist.getTracks().getFirst();
                }
                if (selected == null) {
                    noMatches();
                    return;
                }
                trackLoaded(selected);
            }

            @Override
            public void noMatches() {
                client.execute(() -> fail(client, key, request));
            }

            @Override
            public void loadFailed(FriendlyException exception) {
                AmbianceMod.LOGGER.warn("Unable to load white-disc YouTube video {}: {}", videoId, exception.getMessage());
                client.execute(() -> fail(client, key, request));
            }
        });
    }

    private static void acceptTrack(Minecraft client, BlockPos pos, long request, AudioTrack track) {
        long key = pos.asLong();
        // A stop, a failure or a newer request at this jukebox has replaced this request, so the
        // track is discarded.
        if (REQUESTS.getOrDefault(key, -1L) != request) {
            return;
        }
        if (!validTarget(client, pos)) {
            REQUESTS.remove(key);
            return;
        }
        // Live streams, unknown or zero durations and anything over thirty minutes are all refused
        // with the same too_long message.
        if (track.getInfo().isStream || track.getDuration() <= 0L || track.getDuration() > MAXIMUM_TRACK_MILLIS) {
            REQUESTS.remove(key);
            if (client.player != null) {
                client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.too_long"));
            }
            return;
        }

        // Evicts in insertion order until there is room for one more playback.
        while (PLAYBACKS.size() >= MAXIMUM_SIMULTANEOUS_DISCS) {
            stop(PLAYBACKS.keySet().iterator().next());
        }
        // Reaches the sound engine's channel access through the accessor mixins.
        var channels = ((SoundEngineAccessor) ((SoundManagerAccessor) client.getSoundManager()).ambiance$getSoundEngine()).ambiance$getChannelAccess();
        // Channel creation completes asynchronously, so the rest runs back on the client thread; a
        // null handle is treated as failure.
        channels.createHandle(Library.Pool.STREAMING).thenAccept(handle -> client.execute(() -> {
            // The request may have been stopped or replaced while the channel was being created,
            // so an unneeded channel is stopped and only this request's entry is cleared.
            if (handle == null || REQUESTS.getOrDefault(key, -1L) != request || !validTarget(client, pos)) {
                if (handle != null) {
                    handle.execute(channel -> channel.stop());
                }
                if (REQUESTS.getOrDefault(key, -1L) == request) {
                    REQUESTS.remove(key);
                }
                return;
            }

            AudioPlayer player = MANAGER.createPlayer();
            LavaplayerAudioStream stream = new LavaplayerAudioStream(player);
            Playback playback = new Playback(pos.immutable(), client.level.dimension(), handle, stream);
            PLAYBACKS.put(key, playback);
            REQUESTS.remove(key);
            // Failures report the player that failed, letting failPlayback ignore errors from a
            // playback that has since been replaced at the same position.
            player.addListener(new AudioEventAdapter() {
                @Override
                public void onTrackException(AudioPlayer failedPlayer, AudioTrack failedTrack, FriendlyException exception) {
                    AmbianceMod.LOGGER.warn(
                        "White-disc playback failed for YouTube video {}: {}",
                        failedTrack.getIdentifier(),
                        exception.getMessage()
                    );
                    client.execute(() -> failPlayback(client, key, failedPlayer));
                }

                @Override
                public void onTrackStuck(AudioPlayer stuckPlayer, AudioTrack stuckTrack, long thresholdMs) {
                    AmbianceMod.LOGGER.warn(
                        "White-disc playback stalled for YouTube video {} after {} ms",
                        stuckTrack.getIdentifier(),
                        thresholdMs
                    );
                    client.execute(() -> failPlayback(client, key, stuckPlayer));
                }
            });
            player.playTrack(track);

            // Read on the client thread and captured, since the channel setup runs through
            // handle.execute.
            float volume = client.options.getFinalSoundSourceVolume(SoundSource.RECORDS);
            handle.execute(channel -> {
                // Any failure while configuring or attaching the channel is logged and sent back
                // to the client thread to tear the playback down.
                try {
                    channel.setSelfPosition(Vec3.atCenterOf(pos));
                    channel.setRelative(false);
                    channel.setPitch(PLAYBACK_PITCH);
                    channel.linearAttenuation(ATTENUATION_DISTANCE);
                    channel.setVolume(volume);
                    channel.attachBufferStream(stream);
                    channel.play();
                } catch (RuntimeException | LinkageError exception) {
                    AmbianceMod.LOGGER.error("Unable to attach white-disc audio to Minecraft's sound engine", exception);
                    client.execute(() -> failPlayback(client, key, player));
                }
            });
            if (client.player != null) {
                client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.playing", track.getInfo().title));
            }
        }));
    }

    private static void fail(Minecraft client, long key, long request) {
        // Only the latest request at this position may report failure; stale failures stay silent.
        if (REQUESTS.getOrDefault(key, -1L) != request) {
            return;
        }
        REQUESTS.remove(key);
        if (client.player != null) {
            client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.failed"));
        }
    }

    private static void failPlayback(Minecraft client, long key, AudioPlayer player) {
        Playback playback = PLAYBACKS.get(key);
        // Acts only when the current playback at this key is still driven by the failing player.
        if (playback == null || !playback.stream().uses(player)) {
            return;
        }
        stop(key);
        if (client.player != null) {
            client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.failed"));
        }
    }

    public static void stop(BlockPos pos) {
        stop(pos.asLong());
    }

    /**
     * Clears every stage for the key; when no playback exists, only the map removals happen.
     */
    private static void stop(long key) {
        PENDING_STARTS.remove(key);
        REQUESTS.remove(key);
        Playback playback = PLAYBACKS.remove(key);
        if (playback == null) {
            return;
        }
        // The stream is closed before the channel is told to stop.
        playback.stream().close();
        playback.handle().execute(channel -> channel.stop());
    }

    public static void tick(Minecraft client) {
        if (client.level == null) {
            clear();
            return;
        }

        tickPendingStarts(client);
        long now = System.nanoTime();
        // Iterates over a copy because stop removes entries from PLAYBACKS.
        for (Map.Entry<Long, Playback> entry : Map.copyOf(PLAYBACKS).entrySet()) {
            Playback playback = entry.getValue();
            boolean missing = !client.level.dimension().equals(playback.dimension())
                || !client.level.hasChunkAt(playback.pos())
                || !client.level.getBlockState(playback.pos()).is(Blocks.JUKEBOX)
                || !client.level.getBlockState(playback.pos()).getValue(JukeboxBlock.HAS_RECORD);
            // Stops a playback when its jukebox is out of this dimension, unloaded, replaced or
            // empty, or when its track ended at least five seconds ago.
            if (missing || playback.finishedFor(now) >= FINISHED_GRACE_NANOS) {
                stop(entry.getKey());
                continue;
            }
            // Reapplied every tick so changes to the records volume setting reach channels already
            // playing.
            float volume = client.options.getFinalSoundSourceVolume(SoundSource.RECORDS);
            playback.handle().execute(channel -> {
                channel.setPitch(PLAYBACK_PITCH);
                channel.setVolume(volume);
            });
        }
    }

    public static void clear() {
        PENDING_STARTS.clear();
        REQUESTS.clear();
        // Keys are copied into an array first because stop removes them from the map.
        for (long key : PLAYBACKS.keySet().stream().mapToLong(Long::longValue).toArray()) {
            stop(key);
        }
    }

    public static void shutdown() {
        // Repeat calls do nothing; the flag also makes play refuse all later requests.
        if (shutdown) {
            return;
        }
        shutdown = true;
        clear();
        MANAGER.shutdown();
    }

    private static DefaultAudioPlayerManager createManager() {
        DefaultAudioPlayerManager manager = new DefaultAudioPlayerManager();
        // Output matches the stream's channel count, sample rate and frame size; the final false
        // selects little-endian samples.
        manager.getConfiguration().setOutputFormat(new Pcm16AudioDataFormat(LavaplayerAudioStream.SOURCE_CHANNELS, LavaplayerAudioStream.SAMPLE_RATE, LavaplayerAudioStream.FRAME_SAMPLES, false));
        // Frame buffer of 5,000 ms.
        manager.setFrameBufferDuration(5_000);
        // Two threads load tracks.
        manager.setItemLoaderThreadPoolSize(2);
        // Only the iOS client is registered for loading YouTube videos.
        manager.registerSourceManager(new YoutubeAudioSourceManager(false, new Client[]{new Ios()}));
        return manager;
    }

    private static boolean validTarget(Minecraft client, BlockPos pos) {
        // Adds to validJukeboxTarget the requirement that the jukebox holds a record.
        return validJukeboxTarget(client, pos)
            && client.level.getBlockState(pos).getValue(JukeboxBlock.HAS_RECORD);
    }

    private static boolean validJukeboxTarget(Minecraft client, BlockPos pos) {
        return client.player != null
            && client.level != null
            && client.player.distanceToSqr(Vec3.atCenterOf(pos)) <= 128.0D * 128.0D
            && client.level.getBlockState(pos).is(Blocks.JUKEBOX);
    }

    private static void tickPendingStarts(Minecraft client) {
        for (Map.Entry<Long, PendingStart> entry : Map.copyOf(PENDING_STARTS).entrySet()) {
            long key = entry.getKey();
            PendingStart pending = entry.getValue();
            // A dimension change or a missing or distant jukebox drops the start without any
            // message.
            if (!client.level.dimension().equals(pending.dimension()) || !validJukeboxTarget(client, pending.pos())) {
                PENDING_STARTS.remove(key);
                continue;
            }
            if (validTarget(client, pending.pos())) {
                PENDING_STARTS.remove(key);
                startLoading(client, pending.pos(), pending.videoId());
                continue;
            }
            // Starting at 100, the count drops once per tick and fails when it reaches 1, so the
            // start is checked 100 times before the failed message appears.
            if (pending.ticksRemaining() <= 1) {
                PENDING_STARTS.remove(key);
                if (client.player != null) {
                    client.player.sendOverlayMessage(Component.translatable("message.ambiance.white_disc.failed"));
                }
                continue;
            }
            PENDING_STARTS.put(key, pending.waitOneTick());
        }
    }

    /**
     * Immutable, so each tick's countdown is stored as a fresh copy.
     */
    private record PendingStart(BlockPos pos, ResourceKey<Level> dimension, String videoId, int ticksRemaining) {
        private PendingStart waitOneTick() {
            return new PendingStart(pos, dimension, videoId, ticksRemaining - 1);
        }
    }

    /**
     * finishedAt is a one-element array, giving the otherwise immutable record one mutable slot
     * that records when the stream was first seen ended.
     */
    private record Playback(
        BlockPos pos,
        ResourceKey<Level> dimension,
        ChannelAccess.ChannelHandle handle,
        LavaplayerAudioStream stream,
        long[] finishedAt
    ) {
        private Playback(
            BlockPos pos,
            ResourceKey<Level> dimension,
            ChannelAccess.ChannelHandle handle,
            LavaplayerAudioStream stream
        ) {
            this(pos, dimension, handle, stream, new long[1]);
        }

        /**
         * Returns 0 while the stream is playing; the first call after it ends stamps now, and
         * later calls return the nanoseconds elapsed since that stamp.
         */
        private long finishedFor(long now) {
            if (!this.stream.ended()) {
                return 0L;
            }
            if (this.finishedAt[0] == 0L) {
                this.finishedAt[0] = now;
            }
            return now - this.finishedAt[0];
        }
    }
}
