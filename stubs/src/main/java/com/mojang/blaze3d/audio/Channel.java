// Stand-in for Minecraft 26.1.2's Channel: one sound source; the stand-in plays nothing, so its calls are accepted and do nothing.
package com.mojang.blaze3d.audio;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.world.phys.Vec3;

public class Channel {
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

    public void attachBufferStream(AudioStream stream) {
    }

    public void play() {
    }

    public void stop() {
    }
}
