// Stand-in for the YouTube source manager of dev.lavalink.youtube (not served): hands every call on to lavaplayer's own YouTube source.
package dev.lavalink.youtube;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.track.AudioItem;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import dev.lavalink.youtube.clients.skeleton.Client;

public class YoutubeAudioSourceManager implements AudioSourceManager {
    private final AudioSourceManager source;

    /** The clients choose how the real source asks YouTube; lavaplayer's own source asks its own way, so they are not used. */
    public YoutubeAudioSourceManager(boolean allowSearch, Client[] clients) {
        this.source = new com.sedmelluq.discord.lavaplayer.source.youtube.YoutubeAudioSourceManager(allowSearch, null, null);
    }

    @Override
    public String getSourceName() {
        return source.getSourceName();
    }

    @Override
    public AudioItem loadItem(AudioPlayerManager manager, AudioReference reference) {
        return source.loadItem(manager, reference);
    }

    @Override
    public boolean isTrackEncodable(AudioTrack track) {
        return source.isTrackEncodable(track);
    }

    @Override
    public void encodeTrack(AudioTrack track, DataOutput output) throws IOException {
        source.encodeTrack(track, output);
    }

    @Override
    public AudioTrack decodeTrack(AudioTrackInfo trackInfo, DataInput input) throws IOException {
        return source.decodeTrack(trackInfo, input);
    }

    @Override
    public void shutdown() {
        source.shutdown();
    }
}
