// Stand-in for Minecraft 26.1.2's Channel: one sound source; the stand-in plays nothing, so a streaming channel reads its stream as it would play it and drops the audio, and its other calls are accepted and do nothing.
package com.mojang.blaze3d.audio;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.world.phys.Vec3;

public class Channel {
    private AudioStream stream;
    private boolean playing;
    private boolean stopped;

    public void setSelfPosition(Vec3 position) {
    }

    public void setRelative(boolean relative) {
    }

    public void setPitch(float pitch) {
    }

    public void setVolume(float volume) {
    }

    public void linearAttenuation(float distance) {
    }

    /** The stream this channel plays from: its audio is read as the channel plays. */
    public void attachBufferStream(AudioStream stream) {
        this.stream = stream;
    }

    public void play() {
        playing = true;
    }

    public void stop() {
        stopped = true;
    }

    /** Whether the channel has stopped: by stop, or at the end of its stream. */
    public boolean stopped() {
        return stopped;
    }

    /**
     * One tick of a playing streaming channel: the next tick's worth of its stream's audio (a twentieth of a second in
     * the stream's format) is read and dropped, as the game's channel reads the buffers it has played; when the stream
     * has no more, or can't be read, the channel stops.
     */
    public void updateStream() {
        if (!playing || stopped || stream == null) {
            return;
        }
        AudioFormat format = stream.getFormat();
        try {
            stopped = stream.read((int) (format.getFrameRate() / 20) * format.getFrameSize()) == null;
        } catch (IOException exception) {
            System.err.println("Couldn't read the audio stream: " + exception.getMessage());
            stopped = true;
        }
    }
}
