// Stand-in for Minecraft 26.1.2's AudioStream: PCM audio that a streaming channel reads.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    /** Up to that many bytes of audio, or null once the stream has no more. */
    ByteBuffer read(int maximumBytes) throws IOException;
}
