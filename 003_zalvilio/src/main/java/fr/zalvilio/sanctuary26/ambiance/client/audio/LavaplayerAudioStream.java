/*
 * Streams audio from a lavaplayer AudioPlayer into Minecraft's sound system as 16-bit signed
 * little-endian mono PCM at 48 kHz. Each read first drains what is left of the last frame, then
 * pulls new frames and downmixes each stereo frame to mono. When no frame arrives in time and the
 * stream has not ended, the rest of the buffer is filled with silence instead of being returned
 * short. Byte counters and frame timecodes are kept for package callers, and close destroys the
 * player at most once.
 */
package fr.zalvilio.sanctuary26.ambiance.client.audio;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.track.playback.AudioFrame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

final class LavaplayerAudioStream implements AudioStream {
    static final int SAMPLE_RATE = 48_000;
    static final int SOURCE_CHANNELS = 2;
    static final int FRAME_SAMPLES = 960;

    private static final int BYTES_PER_SAMPLE = 2;
    private static final int SOURCE_FRAME_SIZE = SOURCE_CHANNELS * BYTES_PER_SAMPLE;
    private static final long INITIAL_FRAME_WAIT_MILLIS = 2_000L;
    private static final long CONTINUATION_FRAME_WAIT_MILLIS = 250L;
    /**
     * One channel, because every frame is downmixed before it is handed out.
     */
    private static final AudioFormat FORMAT = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);

    private final AudioPlayer player;
    /**
     * pending holds the current mono frame and pendingOffset the bytes already copied, so a frame
     * larger than one request carries over to the next read.
     */
    private byte[] pending = new byte[0];
    private int pendingOffset;
    private long decodedBytes;
    private long paddedSilenceBytes;
    /**
     * -1 means no frame has been decoded yet.
     */
    private long firstFrameTimecode = -1L;
    private long lastFrameTimecode = -1L;
    private int decodedFrames;
    private boolean initialWaitAttempted;
    private volatile boolean closed;
    private volatile boolean ended;

    LavaplayerAudioStream(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public AudioFormat getFormat() {
        return FORMAT;
    }

    @Override
    public ByteBuffer read(int maximumBytes) throws IOException {
        if (closed || maximumBytes <= 0) {
            return null;
        }

        ByteBuffer output = ByteBuffer.allocateDirect(maximumBytes);
        while (output.hasRemaining() && !closed) {
            if (pendingOffset < pending.length) {
                int length = Math.min(output.remaining(), pending.length - pendingOffset);
                output.put(pending, pendingOffset, length);
                pendingOffset += length;
                // Counts mono bytes actually delivered, not bytes received from the player.
                decodedBytes += length;
                continue;
            }

            AudioFrame frame = nextFrame();
            if (frame == null) {
                // If nextFrame just marked the stream ended, no silence is added and the partial
                // buffer is returned as is.
                if (!ended) {
                    while (output.hasRemaining()) {
                        output.put((byte) 0);
                        paddedSilenceBytes++;
                    }
                }
                break;
            }
            if (frame.isTerminator()) {
                ended = true;
                break;
            }

            if (firstFrameTimecode < 0L) {
                firstFrameTimecode = frame.getTimecode();
            }
            lastFrameTimecode = frame.getTimecode();
            decodedFrames++;
            pending = downmixStereoFrame(frame.getData());
            pendingOffset = 0;
        }

        // Null is returned only once the stream has ended and this read produced nothing;
        // otherwise a partly filled buffer still goes out.
        if (output.position() == 0 && ended) {
            return null;
        }
        output.flip();
        return output;
    }

    private static byte[] downmixStereoFrame(byte[] stereo) throws IOException {
        if (stereo.length == 0 || stereo.length % SOURCE_FRAME_SIZE != 0) {
            throw new IOException("Invalid stereo PCM frame length: " + stereo.length);
        }

        // A 3840-byte stereo frame (960 samples, 2 channels, 2 bytes) yields 1920 mono bytes.
        byte[] mono = new byte[stereo.length / SOURCE_CHANNELS];
        for (int source = 0, target = 0; source < stereo.length; source += SOURCE_FRAME_SIZE, target += BYTES_PER_SAMPLE) {
            short left = littleEndianSample(stereo, source);
            short right = littleEndianSample(stereo, source + BYTES_PER_SAMPLE);
            // The sum is taken in int, so 30000 + 30000 does not overflow before halving back to
            // 30000; the division truncates toward zero.
            short mixed = (short) ((left + right) / 2);
            mono[target] = (byte) mixed;
            mono[target + 1] = (byte) (mixed >>> 8);
        }
        return mono;
    }

    private static short littleEndianSample(byte[] pcm, int offset) {
        // The low byte is read unsigned so sign extension cannot set the high bits; bytes 0xFF,
        // 0x7F give 32767.
        return (short) (Byte.toUnsignedInt(pcm[offset]) | (pcm[offset + 1] << 8));
    }

    private AudioFrame nextFrame() throws IOException {
        try {
            // Only the first call waits 2 seconds; every later call waits 250 ms.
            long timeout = initialWaitAttempted ? CONTINUATION_FRAME_WAIT_MILLIS : INITIAL_FRAME_WAIT_MILLIS;
            initialWaitAttempted = true;
            AudioFrame frame = player.provide(timeout, TimeUnit.MILLISECONDS);
            // A null frame with no playing track means the track has finished, not merely stalled.
            if (frame == null && player.getPlayingTrack() == null) {
                ended = true;
            }
            return frame;
        } catch (TimeoutException ignored) {
            // No frame in time: the caller pads the buffer with silence.
            return null;
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            // The interrupt flag is restored before wrapping, so callers can still see it.
            throw new IOException("Interrupted while buffering the white disc", interrupted);
        }
    }

    boolean ended() {
        return ended;
    }

    boolean uses(AudioPlayer expectedPlayer) {
        return player == expectedPlayer;
    }

    long decodedBytes() {
        return decodedBytes;
    }

    long paddedSilenceBytes() {
        return paddedSilenceBytes;
    }

    /**
     * Music timeline represented by the decoded frames, from the first frame's
     * timecode to the end of the last 20 ms frame.
     */
    long decodedTimelineMillis() {
        if (decodedFrames == 0) {
            return 0L;
        }

        // The 20 ms adds the last frame's length: timecodes 0 and 980 over 50 frames give 1000 ms.
        return (lastFrameTimecode - firstFrameTimecode) + 20L;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        player.destroy();
    }
}
