// Stand-in for Minecraft 26.1.2's SoundEngine: owns the channel access that sounds are played through.
package net.minecraft.client.sounds;

public class SoundEngine {
    private final ChannelAccess channelAccess = new ChannelAccess();
}
