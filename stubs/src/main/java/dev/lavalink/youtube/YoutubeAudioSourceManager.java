// Stand-in for the YouTube source manager of dev.lavalink.youtube (not served): hands every call on to lavaplayer's own YouTube source; with the system property youtube.folder, loads a video from the audio file named by its id in that folder.
package dev.lavalink.youtube;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.source.local.LocalAudioSourceManager;
import com.sedmelluq.discord.lavaplayer.track.AudioItem;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import dev.lavalink.youtube.clients.skeleton.Client;

public class YoutubeAudioSourceManager implements AudioSourceManager {
    private final AudioSourceManager source;
    private final LocalAudioSourceManager files = new LocalAudioSourceManager();

    /** The clients choose how the real source asks YouTube; lavaplayer's own source asks its own way, so they are not used. */
    public YoutubeAudioSourceManager(boolean allowSearch, Client[] clients) {
        this.source = new com.sedmelluq.discord.lavaplayer.source.youtube.YoutubeAudioSourceManager(allowSearch, null, null);
    }

    @Override
    public String getSourceName() {
        return source.getSourceName();
    }

    /**
     * Loads a video by its URL. With the system property youtube.folder naming a folder, the video's id (the URL's v
     * parameter) names an audio file there (of any extension), read through lavaplayer's local source, which takes its
     * title and length from the file; an id with no file there is no match. Without it, lavaplayer's own YouTube
     * source asks YouTube.
     */
    @Override
    public AudioItem loadItem(AudioPlayerManager manager, AudioReference reference) {
        String folder = System.getProperty("youtube.folder");
        if (folder == null) {
            return source.loadItem(manager, reference);
        }
        String id = reference.identifier.substring(reference.identifier.indexOf("v=") + 2);
        File[] found = new File(folder).listFiles((dir, name) -> name.startsWith(id + "."));
        return found == null || found.length == 0 ? AudioReference.NO_TRACK
                : files.loadItem(manager, new AudioReference(found[0].getPath(), null));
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
