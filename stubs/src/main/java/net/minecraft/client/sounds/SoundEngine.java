// Stand-in for Minecraft 26.1.2's SoundEngine: owns the channel access that sounds are played through, and ticks it.
package net.minecraft.client.sounds;

public class SoundEngine {
    private final ChannelAccess channelAccess = new ChannelAccess();

    /** One client tick of the sound engine: the channels are ticked (the streams read on). */
    public void tick() {
        channelAccess.scheduleTick();
    }
}
